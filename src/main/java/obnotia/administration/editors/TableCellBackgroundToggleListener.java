package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Change Listener for TableCellDialog.
 * 
 */
class TableCellBackgroundToggleListener implements ChangeListener
{
   private final TableCellDialog owner;

   /**
    * Constructor for ChangeListener.
    * 
    * @param owner
    *           dialog receiving the event
    */
   TableCellBackgroundToggleListener(TableCellDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Catch Background state Changed event and delegate processing.
    * 
    * @param e
    *           Change Event
    */
   public void stateChanged(ChangeEvent e)
   {
      TableCellDialog.relayBackgroundToggle(this.owner, e);
   }
}
