/*
 * Forwards a button click to the static dispatchPrintFormElementsClick of the
 * ReferencingDocumentElements frame it holds, which then prints elements to standard output.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintFormElementsListener implements ActionListener
{
	private final ReferencingDocumentElements _domObject;
				
	PrintFormElementsListener(ReferencingDocumentElements domObject)
					{
						_domObject = domObject;
					}
				
					public void actionPerformed(ActionEvent event)
					{
						ReferencingDocumentElements.dispatchPrintFormElementsClick(_domObject, event);
					}
}
