package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class HtmlDemoItemListener2 implements ItemListener
{
	private final HTMLEditorCustomizationDemo _domObject;
				
	HtmlDemoItemListener2(HTMLEditorCustomizationDemo domObject)
					{
						_domObject = domObject;
					}
				
					public void itemStateChanged(ItemEvent event)
					{
						HTMLEditorCustomizationDemo.forwardSecondItemStateChanged(_domObject, event);
					}
}
