package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class HtmlDemoItemListener6 implements ItemListener
{
	private final HTMLEditorCustomizationDemo _domObject;
				
	HtmlDemoItemListener6(HTMLEditorCustomizationDemo domObject)
					{
						_domObject = domObject;
					}
				
					public void itemStateChanged(ItemEvent event)
					{
						HTMLEditorCustomizationDemo.forwardSixthItemStateChanged(_domObject, event);
					}
}
