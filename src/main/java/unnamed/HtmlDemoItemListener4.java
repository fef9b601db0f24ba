package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class HtmlDemoItemListener4 implements ItemListener
{
	private final HTMLEditorCustomizationDemo _domObject;
				
	HtmlDemoItemListener4(HTMLEditorCustomizationDemo domObject)
					{
						_domObject = domObject;
					}
				
					public void itemStateChanged(ItemEvent event)
					{
						HTMLEditorCustomizationDemo.forwardFourthItemStateChanged(_domObject, event);
					}
}
