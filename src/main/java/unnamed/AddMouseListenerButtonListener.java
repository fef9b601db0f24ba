/*
 * Forwards a button's action event to the static dispatcher of the ReferencingDocumentElements
 * frame it holds, which then runs that frame's private click handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddMouseListenerButtonListener implements ActionListener
{
	private final ReferencingDocumentElements _domObject;
				
	AddMouseListenerButtonListener(ReferencingDocumentElements domObject)
					{
						_domObject = domObject;
					}
				
					public void actionPerformed(ActionEvent event)
					{
						ReferencingDocumentElements.dispatchAddMouseListenerClick(_domObject, event);
					}
}
