/*
 * Passes a window-closing event, with the preview frame given at construction, to the static
 * BrowsingPreviewFrame.dispatchWindowClosing; other window events do nothing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class BrowsingPreviewWindowAdapter extends WindowAdapter
{
	private final BrowsingPreviewFrame _domObject;
				
	BrowsingPreviewWindowAdapter(BrowsingPreviewFrame domObject)
					{
						_domObject = domObject;
					}
				
					public void windowClosing(WindowEvent event)
					{
						BrowsingPreviewFrame.dispatchWindowClosing(_domObject, event);
					}
}
