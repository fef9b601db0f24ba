/*
 * Mouse listener that passes each mouse press, together with the dialog it was built for, to
 * ImagePropertiesDialog2.handleFocusOkButton; all other mouse events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditorMouseAdapter2 extends MouseAdapter {
	EditorMouseAdapter2(ImagePropertiesDialog2 i) {
		editor=i;
	}

	public void mousePressed(MouseEvent e) {
		ImagePropertiesDialog2.handleFocusOkButton(editor,e);
	}

	private final ImagePropertiesDialog2 editor;
}
