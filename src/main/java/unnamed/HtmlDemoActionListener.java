/*
 * Hands every action event it receives, together with the HTMLEditorCustomizationDemo instance it
 * was built with, to that class's static forwardActionPerformed method; it keeps no other state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import obnotia.administration.editors.HTMLEditorCustomizationDemo;

public class HtmlDemoActionListener implements ActionListener
{
	private final HTMLEditorCustomizationDemo _domObject;
				
	public HtmlDemoActionListener(HTMLEditorCustomizationDemo domObject)
					{
						_domObject = domObject;
					}
				
					public void actionPerformed(ActionEvent event)
					{
						HTMLEditorCustomizationDemo.forwardActionPerformed(_domObject, event);
					}
}
