package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener for TableCellDialog.
 * 
 */
class TableCellClearBackgroundColorListener implements ActionListener
{
   private final TableCellDialog owner;

   /**
    * Constructor for ActionListener.
    * 
    * @param owner
    *           dialog receiving the event
    */
   TableCellClearBackgroundColorListener(TableCellDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Catch Clear Background Color action event and delegate processing.
    * 
    * @param p
    *           Action Event
    */
   public void actionPerformed(ActionEvent p)
   {
      TableCellDialog.relayClearBackgroundColor(this.owner, p);
   }
}
