/*
 * Forwards each window-closing event, and the RemovedMenusFrame given at construction, to the
 * static RemovedMenusFrame.dispatchWindowClosing; other window events keep the empty defaults.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RemovedMenusWindowAdapter extends WindowAdapter
{
	private final RemovedMenusFrame _domObject;
				
	RemovedMenusWindowAdapter(RemovedMenusFrame domObject)
					{
						_domObject = domObject;
					}
				
					public void windowClosing(WindowEvent event)
					{
						RemovedMenusFrame.dispatchWindowClosing(_domObject, event);
					}
}
