/*
 * Forwards each item state change, unchanged, with the demo given at construction, to the static
 * demoItemListener7StateChanged handler on HTMLEditorCustomizationDemo.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DemoItemListener7 implements ItemListener
{
	private final HTMLEditorCustomizationDemo demo;

	DemoItemListener7(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}

    public void itemStateChanged(ItemEvent itemevent)
    {
        HTMLEditorCustomizationDemo.demoItemListener7StateChanged(demo, itemevent);
    }
}
