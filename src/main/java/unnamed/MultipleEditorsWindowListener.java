/*
 * Hands each window-closing event, together with the MultipleEditorsOneToolbar held since
 * construction, to the static MultipleEditorsOneToolbar.forwardWindowClosing; all other window
 * events are ignored.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MultipleEditorsWindowListener extends WindowAdapter
{
	private final MultipleEditorsOneToolbar _domObject;
				
	MultipleEditorsWindowListener(MultipleEditorsOneToolbar domObject)
					{
						_domObject = domObject;
					}
				
					public void windowClosing(WindowEvent event)
					{
						MultipleEditorsOneToolbar.forwardWindowClosing(_domObject, event);
					}
}
