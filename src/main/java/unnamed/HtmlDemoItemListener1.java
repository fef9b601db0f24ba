/*
 * Hands each item-state change, with the HTMLEditorCustomizationDemo instance captured at
 * construction, to that class's static forwardFirstItemStateChanged method, so one demo can tell
 * its item sources apart.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import obnotia.administration.editors.HTMLEditorCustomizationDemo;

public class HtmlDemoItemListener1 implements ItemListener
{
	private final HTMLEditorCustomizationDemo _domObject;
				
	public HtmlDemoItemListener1(HTMLEditorCustomizationDemo domObject)
					{
						_domObject = domObject;
					}
				
					public void itemStateChanged(ItemEvent event)
					{
						HTMLEditorCustomizationDemo.forwardFirstItemStateChanged(_domObject, event);
					}
}
