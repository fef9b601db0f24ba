/*
 * Forwards each action event, with the demo given at construction, to the static
 * demoActionListener7Performed handler on HTMLEditorCustomizationDemo.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoActionListener7 implements ActionListener
{
	private final HTMLEditorCustomizationDemo demo;

	DemoActionListener7(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		HTMLEditorCustomizationDemo.demoActionListener7Performed(demo, e);
	}
}
