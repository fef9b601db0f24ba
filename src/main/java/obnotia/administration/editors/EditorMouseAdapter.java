/*
 * On mouse release, passes the event and the panel given at construction to
 * BorderStylePanel.dispatchBottomColor; other mouse events keep MouseAdapter's empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditorMouseAdapter extends MouseAdapter
{
	private final BorderStylePanel borderstylepanel;
	
	EditorMouseAdapter(BorderStylePanel borderstylepanel)
	{
		this.borderstylepanel = borderstylepanel;
	}

	public void mouseReleased(MouseEvent mouseevent)
	{
		BorderStylePanel.dispatchBottomColor(borderstylepanel, mouseevent);
	}
}
