package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HtmlDemoActionListener implements ActionListener
{
	private final HTMLEditorCustomizationDemo _domObject;
				
	HtmlDemoActionListener(HTMLEditorCustomizationDemo domObject)
					{
						_domObject = domObject;
					}
				
					public void actionPerformed(ActionEvent event)
					{
						HTMLEditorCustomizationDemo.forwardActionPerformed(_domObject, event);
					}
}
