/*
 * Prints every changed, inserted and removed event of each document it is registered on to
 * standard output, using the event's string form, and changes nothing.
 */
package obnotia.administration.editors;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangePrinter implements DocumentListener
{
    public void changedUpdate(DocumentEvent event)
    {
        System.out.println(event);
    }
    public void insertUpdate(DocumentEvent event)
    {
        System.out.println(event);
    }
    public void removeUpdate(DocumentEvent event)
    {
        System.out.println(event);
    }
}
