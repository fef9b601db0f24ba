package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener for TableCellDialog.
 * 
 */
class TableCellOkListener implements ActionListener
{
   private final TableCellDialog owner;

   /**
    * Constructor for ActionListener.
    * 
    * @param owner
    *           dialog receiving the event
    */
   TableCellOkListener(TableCellDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Catch Ok action event and delegate processing.
    * 
    * @param m
    *           Action Event
    */
   public void actionPerformed(ActionEvent m)
   {
      TableCellDialog.relayOk(this.owner, m);
   }
}
