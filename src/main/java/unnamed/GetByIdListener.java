/*
 * Routes a button click to the static dispatchGetByIdClick of the ReferencingDocumentElements
 * frame it wraps, which runs getElementById and prints the result.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetByIdListener implements ActionListener
{
	private final ReferencingDocumentElements _domObject;
				
	GetByIdListener(ReferencingDocumentElements domObject)
					{
						_domObject = domObject;
					}
				
					public void actionPerformed(ActionEvent event)
					{
						ReferencingDocumentElements.dispatchGetByIdClick(_domObject, event);
					}
}
