/*
 * Forwards each item state change, with the demo given at construction, to the static
 * demoItemListener5StateChanged handler on HTMLEditorCustomizationDemo.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DemoItemListener5 implements ItemListener
{
	private final HTMLEditorCustomizationDemo demo;

	DemoItemListener5(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}
	
	public void itemStateChanged(ItemEvent item)
	{
		HTMLEditorCustomizationDemo.demoItemListener5StateChanged(demo, item);
	}
}
