/*
 * Passes window-closing events on to CustomHyperlinkDialog's static dispatcher for the dialog it
 * was built with; all other window events are ignored.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CustomHyperlinkWindowAdapter extends WindowAdapter
{
	private final CustomHyperlinkDialog _domObject;
				
	CustomHyperlinkWindowAdapter(CustomHyperlinkDialog domObject)
					{
						_domObject = domObject;
					}
				
					public void windowClosing(WindowEvent event)
					{
						CustomHyperlinkDialog.dispatchWindowClosing(_domObject, event);
					}
}
