/*
 * Forwards only window-closing events to the static TransparencyExample.dispatchWindowClosing,
 * passing the TransparencyExample given at construction; every other window event is ignored.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TransparencyWindowAdapter extends WindowAdapter
{
	private final TransparencyExample _domObject;
				
	TransparencyWindowAdapter(TransparencyExample domObject)
					{
						_domObject = domObject;
					}
				
					public void windowClosing(WindowEvent event)
					{
						TransparencyExample.dispatchWindowClosing(_domObject, event);
					}
}
