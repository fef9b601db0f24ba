/*
 * Forwards each item-state change to HTMLEditorCustomizationDemo.forwardThirdItemStateChanged
 * along with the demo instance fixed at construction, so this source reaches its own dedicated
 * handler there.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import obnotia.administration.editors.HTMLEditorCustomizationDemo;

public class HtmlDemoItemListener3 implements ItemListener
{
	private final HTMLEditorCustomizationDemo _domObject;
				
	public HtmlDemoItemListener3(HTMLEditorCustomizationDemo domObject)
					{
						_domObject = domObject;
					}
				
					public void itemStateChanged(ItemEvent event)
					{
						HTMLEditorCustomizationDemo.forwardThirdItemStateChanged(_domObject, event);
					}
}
