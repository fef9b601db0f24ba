/*
 * Forwards each item state change, with the demo given at construction, to the static
 * demoItemListener1StateChanged handler on HTMLEditorCustomizationDemo.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DemoItemListener1 implements ItemListener
{
	private final HTMLEditorCustomizationDemo demo;

	DemoItemListener1(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}
	
	public void itemStateChanged(ItemEvent item)
	{
		HTMLEditorCustomizationDemo.demoItemListener1StateChanged(demo, item);
	}
}
