package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener for TableCellDialog.
 * 
 */
class TableCellCancelListener implements ActionListener
{
   private final TableCellDialog owner;

   /**
    * Constructor for ActionListener.
    * 
    * @param owner
    *           dialog receiving the event
    */
   TableCellCancelListener(TableCellDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Catch Cancel action event and delegate processing.
    * 
    * @param n
    *           Action Event
    */
   public void actionPerformed(ActionEvent n)
   {
      TableCellDialog.relayCancel(this.owner, n);
   }
}
