/*
 * Forwards each item state change, unchanged, with the demo given at construction, to the static
 * demoItemListener6StateChanged handler on HTMLEditorCustomizationDemo.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DemoItemListener6 implements ItemListener
{
	private final HTMLEditorCustomizationDemo demo;

	DemoItemListener6(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}
	
    public void itemStateChanged(ItemEvent itemevent)
    {
    	HTMLEditorCustomizationDemo.demoItemListener6StateChanged(demo, itemevent);
    }
}
