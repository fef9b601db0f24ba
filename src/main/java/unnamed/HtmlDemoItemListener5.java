/*
 * Relays item-state changes, together with the HTMLEditorCustomizationDemo instance it was given,
 * to the static forwardFifthItemStateChanged method; beyond that single final reference it keeps
 * no state.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import obnotia.administration.editors.HTMLEditorCustomizationDemo;

public class HtmlDemoItemListener5 implements ItemListener
{
	private final HTMLEditorCustomizationDemo _domObject;
				
	public HtmlDemoItemListener5(HTMLEditorCustomizationDemo domObject)
					{
						_domObject = domObject;
					}
				
					public void itemStateChanged(ItemEvent event)
					{
						HTMLEditorCustomizationDemo.forwardFifthItemStateChanged(_domObject, event);
					}
}
