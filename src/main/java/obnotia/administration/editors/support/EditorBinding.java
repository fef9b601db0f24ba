/*
 * Contract for a part wired to an HTMLEditor, a file chooser and an attribute set, which it can
 * hand back. The part can also be switched on or off.
 */
package obnotia.administration.editors.support;

import javax.swing.JFileChooser;
import javax.swing.text.AttributeSet;

import obnotia.administration.editors.HTMLEditor;

public interface EditorBinding {
   void setEditor(HTMLEditor editor);

   void setAttributes(AttributeSet attributes);

   void setFileChooser(JFileChooser chooser);

   void setEnabled(boolean enabled);

   AttributeSet getAttributes();
}
