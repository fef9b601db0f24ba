/*
 * Relays window-closing events to ButtonListenersExample's static dispatcher for the frame given
 * at construction; other window events fall through WindowAdapter's empty methods.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ButtonListenersWindowAdapter extends WindowAdapter
{
	private final ButtonListenersExample _domObject;
				
	ButtonListenersWindowAdapter(ButtonListenersExample domObject)
					{
						_domObject = domObject;
					}
				
					public void windowClosing(WindowEvent event)
					{
						ButtonListenersExample.dispatchWindowClosing(_domObject, event);
					}
}
