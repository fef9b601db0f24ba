package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class HtmlDemoItemListener1 implements ItemListener
{
	private final HTMLEditorCustomizationDemo _domObject;
				
	HtmlDemoItemListener1(HTMLEditorCustomizationDemo domObject)
					{
						_domObject = domObject;
					}
				
					public void itemStateChanged(ItemEvent event)
					{
						HTMLEditorCustomizationDemo.forwardFirstItemStateChanged(_domObject, event);
					}
}
