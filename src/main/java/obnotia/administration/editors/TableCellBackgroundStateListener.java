package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Change Listener for TableCellDialog.
 * 
 */
class TableCellBackgroundStateListener implements ChangeListener
{
   private final TableCellDialog owner;

   /**
    * Constructor for ChangeListener.
    * 
    * @param owner
    *           dialog receiving the event
    */
   TableCellBackgroundStateListener(TableCellDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Catch Update Background state and delegate processing.
    * 
    * @param e
    *           Change Event
    */
   public void stateChanged(ChangeEvent e)
   {
      TableCellDialog.relayUpdateBackgroundState(this.owner, e);
   }
}
