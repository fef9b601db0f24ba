/*
 * Forwards only the window-closing event to the static MenuBarTrimmedFrame.dispatchWindowClosing,
 * along with the frame given to the constructor; other window events keep WindowAdapter's empty
 * handlers.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MenuBarTrimmedWindowAdapter extends WindowAdapter
{
	private final MenuBarTrimmedFrame _domObject;
				
	MenuBarTrimmedWindowAdapter(MenuBarTrimmedFrame domObject)
					{
						_domObject = domObject;
					}
				
					public void windowClosing(WindowEvent event)
					{
						MenuBarTrimmedFrame.dispatchWindowClosing(_domObject, event);
					}
}
