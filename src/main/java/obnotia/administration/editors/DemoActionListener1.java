/*
 * Forwards each action event, with the demo given at construction, to the static
 * demoActionListener1Performed handler on HTMLEditorCustomizationDemo.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoActionListener1 implements ActionListener
{
	private final HTMLEditorCustomizationDemo demo;

	DemoActionListener1(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		HTMLEditorCustomizationDemo.demoActionListener1Performed(demo, e);
	}
}
