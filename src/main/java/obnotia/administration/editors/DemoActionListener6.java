/*
 * Forwards each action event, with the demo given at construction, to the static
 * demoActionListener6Performed handler on HTMLEditorCustomizationDemo.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoActionListener6 implements ActionListener
{
	private final HTMLEditorCustomizationDemo demo;

	DemoActionListener6(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		HTMLEditorCustomizationDemo.demoActionListener6Performed(demo, e);
	}
}
