/*
 * Routes only windowClosing, with the ReferencingDocumentElements object passed to the
 * constructor, to the static ReferencingDocumentElements.dispatchWindowClosing; other window
 * events do nothing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReferencingDocumentElementsWindowAdapter extends WindowAdapter
{
	private final ReferencingDocumentElements _domObject;
				
	ReferencingDocumentElementsWindowAdapter(ReferencingDocumentElements domObject)
					{
						_domObject = domObject;
					}
				
					public void windowClosing(WindowEvent event)
					{
						ReferencingDocumentElements.dispatchWindowClosing(_domObject, event);
					}
}
