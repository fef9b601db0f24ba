/*
 * Forwards each item state change, with the demo given at construction, to the static
 * demoItemListener3StateChanged handler on HTMLEditorCustomizationDemo.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DemoItemListener3 implements ItemListener
{
	private final HTMLEditorCustomizationDemo demo;

	DemoItemListener3(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		HTMLEditorCustomizationDemo.demoItemListener3StateChanged(demo, e);
	}
}
