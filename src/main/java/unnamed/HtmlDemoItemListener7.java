/*
 * Sends each item-state change on to HTMLEditorCustomizationDemo.forwardSeventhItemStateChanged,
 * together with the demo instance captured at construction; it holds nothing else and does no work
 * itself.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import obnotia.administration.editors.HTMLEditorCustomizationDemo;

public class HtmlDemoItemListener7 implements ItemListener
{
	private final HTMLEditorCustomizationDemo _domObject;
				
	public HtmlDemoItemListener7(HTMLEditorCustomizationDemo domObject)
					{
						_domObject = domObject;
					}
				
					public void itemStateChanged(ItemEvent event)
					{
						HTMLEditorCustomizationDemo.forwardSeventhItemStateChanged(_domObject, event);
					}
}
