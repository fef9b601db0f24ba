package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener for TableCellDialog.
 * 
 */
class TableCellClearBorderColorListener implements ActionListener
{
   private final TableCellDialog owner;

   /**
    * Constructor for ActionListener.
    * 
    * @param owner
    *           dialog receiving the event
    */
   TableCellClearBorderColorListener(TableCellDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Catch Clear Border Color action event and delegate processing.
    * 
    * @param e
    *           Action Event
    */
   public void actionPerformed(ActionEvent e)
   {
      TableCellDialog.relayClearBorderColor(this.owner, e);
   }
}
