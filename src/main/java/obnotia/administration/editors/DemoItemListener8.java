/*
 * Forwards each item state change, unchanged, with the demo given at construction, to the static
 * demoItemListener8StateChanged handler on HTMLEditorCustomizationDemo.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DemoItemListener8 implements ItemListener
{

	private final HTMLEditorCustomizationDemo demo;

	DemoItemListener8(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}
    public void itemStateChanged(ItemEvent itemevent)
    {
         HTMLEditorCustomizationDemo.demoItemListener8StateChanged(demo, itemevent);
    }
}
