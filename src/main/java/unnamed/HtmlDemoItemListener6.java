/*
 * Passes every item-state change and the stored HTMLEditorCustomizationDemo instance to
 * forwardSixthItemStateChanged, giving this item source its own dedicated entry point in the demo
 * class.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import obnotia.administration.editors.HTMLEditorCustomizationDemo;

public class HtmlDemoItemListener6 implements ItemListener
{
	private final HTMLEditorCustomizationDemo _domObject;
				
	public HtmlDemoItemListener6(HTMLEditorCustomizationDemo domObject)
					{
						_domObject = domObject;
					}
				
					public void itemStateChanged(ItemEvent event)
					{
						HTMLEditorCustomizationDemo.forwardSixthItemStateChanged(_domObject, event);
					}
}
