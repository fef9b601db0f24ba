package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener for TableCellDialog.
 * 
 */
class TableCellIgnoreListener implements ActionListener
{
   private final TableCellDialog owner;

   /**
    * Constructor for ActionListener.
    * 
    * @param owner
    *           dialog receiving the event
    */
   TableCellIgnoreListener(TableCellDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Catch Ignore action event and delegate processing.
    * 
    * @param l
    *           Action Event
    */
   public void actionPerformed(ActionEvent l)
   {
      TableCellDialog.relayIgnoreAction(this.owner, l);
   }
}
