package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener for TableCellDialog.
 * 
 */
class TableCellBrowsePictureListener implements ActionListener
{
   private final TableCellDialog owner;

   /**
    * Constructor for ActionListener.
    * 
    * @param owner
    *           dialog receiving the event
    */
   TableCellBrowsePictureListener(TableCellDialog owner)
   {
      super();
      this.owner = owner;
   }

   /**
    * Catch Choose Background Image action event and delegate processing.
    * 
    * @param e
    *           Action Event
    */
   public void actionPerformed(ActionEvent e)
   {
      TableCellDialog.relayBrowseBackgroundPicture(this.owner, e);
   }
}
