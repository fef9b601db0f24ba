/*
 * Forwards each item state change, with the demo given at construction, to the static
 * demoItemListener4StateChanged handler on HTMLEditorCustomizationDemo.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DemoItemListener4 implements ItemListener
{

	private final HTMLEditorCustomizationDemo demo;

	DemoItemListener4(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		HTMLEditorCustomizationDemo.demoItemListener4StateChanged(demo, e);

	}
}
