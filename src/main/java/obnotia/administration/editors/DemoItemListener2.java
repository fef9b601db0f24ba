/*
 * Forwards each item state change, with the demo given at construction, to the static
 * demoItemListener2StateChanged handler on HTMLEditorCustomizationDemo.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DemoItemListener2 implements ItemListener
{

	private final HTMLEditorCustomizationDemo demo;

	DemoItemListener2(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}
	
	public void itemStateChanged(ItemEvent item)
	{
		HTMLEditorCustomizationDemo.demoItemListener2StateChanged(demo, item);
	}
}
