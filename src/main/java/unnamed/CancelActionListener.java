/*
 * Passes every action event, with the dialog given at construction, to the static
 * CustomHyperlinkDialog.dispatchCancel, which decides what cancelling does.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener
{
	private final CustomHyperlinkDialog _domObject;
				
	CancelActionListener(CustomHyperlinkDialog domObject)
					{
						_domObject = domObject;
					}
				
					public void actionPerformed(ActionEvent event)
					{
						CustomHyperlinkDialog.dispatchCancel(_domObject, event);
					}
}
