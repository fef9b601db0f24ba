/*
 * Passes every action event it receives, with the CustomHyperlinkDialog stored at construction, to
 * the static CustomHyperlinkDialog.dispatchOk.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener
{
	private final CustomHyperlinkDialog _domObject;
				
	OkActionListener(CustomHyperlinkDialog domObject)
					{
						_domObject = domObject;
					}
				
					public void actionPerformed(ActionEvent event)
					{
						CustomHyperlinkDialog.dispatchOk(_domObject, event);
					}
}
