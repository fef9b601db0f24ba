/*
 * Forwards each action event, unchanged, together with the demo given at construction, to the
 * static demoActionListener9Performed handler on HTMLEditorCustomizationDemo.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoActionListener9 implements ActionListener
{

	private final HTMLEditorCustomizationDemo demo;

	DemoActionListener9(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}

    public void actionPerformed(ActionEvent actionevent)
    {
        HTMLEditorCustomizationDemo.demoActionListener9Performed(demo, actionevent);
    }
}
