/*
 * Sends each window-closing event, with the HTMLEditorAddingToolbarButton kept from the
 * constructor, to the static HTMLEditorAddingToolbarButton.dispatchWindowClosing; no other window
 * event is handled.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ToolbarExitListener extends WindowAdapter
{
	private final HTMLEditorAddingToolbarButton _domObject;
				
	ToolbarExitListener(HTMLEditorAddingToolbarButton domObject)
					{
						_domObject = domObject;
					}
				
					public void windowClosing(WindowEvent event)
					{
						HTMLEditorAddingToolbarButton.dispatchWindowClosing(_domObject, event);
					}
}
