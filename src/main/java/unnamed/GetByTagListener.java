/*
 * Routes a button click to the static dispatchGetByTagClick of its ReferencingDocumentElements
 * frame, which runs getElementsByTag and prints what it finds.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GetByTagListener implements ActionListener
{
	private final ReferencingDocumentElements _domObject;
				
	GetByTagListener(ReferencingDocumentElements domObject)
					{
						_domObject = domObject;
					}
				
					public void actionPerformed(ActionEvent event)
					{
						ReferencingDocumentElements.dispatchGetByTagClick(_domObject, event);
					}
}
