/*
 * Ties one text field to an ImagePropertiesDialog2, so that insert, remove and attribute-change
 * events on a document all call syncDimensions with that same field.
 */
package obnotia.administration.editors;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FieldDocumentListener
    implements DocumentListener
{

        FieldDocumentListener(ImagePropertiesDialog2 imageproperties2, JTextField jtextfield)
        {
            outer = imageproperties2;
            field = jtextfield;
        }

        public void changedUpdate(DocumentEvent documentevent)
        {
            outer.syncDimensions(field);
        }

        public void removeUpdate(DocumentEvent documentevent)
        {
            outer.syncDimensions(field);
        }

        public void insertUpdate(DocumentEvent documentevent)
        {
            outer.syncDimensions(field);
        }

        private final ImagePropertiesDialog2 outer;
        /**
         * The field handed to syncDimensions on every event; the event's own document is not
         * looked at.
         */
        private final JTextField field;
}
