/*
 * Logs document changes to the demo's event log area: insert, remove and attribute-change
 * notifications each append the event's string form followed by a newline.
 */
package obnotia.administration.editors;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DemoDocumentLogListener implements DocumentListener
{
	private final HTMLEditorCustomizationDemo demo;

	DemoDocumentLogListener(HTMLEditorCustomizationDemo demo)
	{
		this.demo = demo;
	}
	
	public void changedUpdate(DocumentEvent ev)
	{
		// All three handlers write the same format, so only the event's own toString text tells
		// the kinds of change apart in the log.
		HTMLEditorCustomizationDemo.getEventLogArea(demo).append(String.valueOf(ev.toString()) + "\n");
	}

	public void removeUpdate(DocumentEvent ev)
	{
		HTMLEditorCustomizationDemo.getEventLogArea(demo).append(String.valueOf(ev.toString()) + "\n");
	}

	public void insertUpdate(DocumentEvent ev)
	{
		HTMLEditorCustomizationDemo.getEventLogArea(demo).append(String.valueOf(ev.toString()) + "\n");
	}
}
