package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class HtmlDemoItemListener3 implements ItemListener
{
	private final HTMLEditorCustomizationDemo _domObject;
				
	HtmlDemoItemListener3(HTMLEditorCustomizationDemo domObject)
					{
						_domObject = domObject;
					}
				
					public void itemStateChanged(ItemEvent event)
					{
						HTMLEditorCustomizationDemo.forwardThirdItemStateChanged(_domObject, event);
					}
}
