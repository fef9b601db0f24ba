/*
 * Passes a window-closing event, with the example given at construction, to the static
 * InternationalizationExample.forwardWindowClosing; other window events do nothing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InternationalizationWindowListener extends WindowAdapter
{
	private final InternationalizationExample _domObject;
				
	InternationalizationWindowListener(InternationalizationExample domObject)
					{
						_domObject = domObject;
					}
				
					public void windowClosing(WindowEvent event)
					{
						InternationalizationExample.forwardWindowClosing(_domObject, event);
					}
}
