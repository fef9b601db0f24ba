/*
 * A Runnable that brings an EditorCaret's position into view. It reads the caret's component,
 * position and bias and uses the component's TextUI to map them to a rectangle. It scrolls that
 * rectangle into view, records its corner as the magic caret position, and finally hands the
 * rectangle to the caret's updateCaretRect. Each owner field is read at run time, so the task uses
 * whatever state the caret has when it runs, not when it was queued.
 */
package obnotia.administration.editors;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

class NavigationContext implements Runnable {
    private final EditorCaret owner;

    NavigationContext(EditorCaret owner) {
        this.owner = owner;
    }

    public void run() {
        // With EditorUtils.flag at 0, a caret with no component ends the task before the UI is
        // touched.
        int flag = EditorUtils.flag;
        JTextComponent component = owner.component;
        if (flag == 0) {
            if (component == null) {
                return;
            }

            component = owner.component;
        }

        TextUI ui = component.getUI();
        Document document = owner.component.getDocument();
        // A missing UI or document skips everything, including updateCaretRect.
        if (ui != null && document != null) {
            Rectangle caretRect;
            try {
                caretRect = ui.modelToView(owner.component, owner.position, owner.bias);
            } catch (BadLocationException e) {
                caretRect = null;
            }

            if (caretRect != null) {
                owner.component.scrollRectToVisible(caretRect);
                Point magicPosition = owner.getMagicCaretPosition();
                if (flag == 0) {
                    // The first time, a new Point is made from the rectangle's corner; later runs
                    // move the existing Point in place, so any holder of that Point sees the new x
                    // and y.
                    if (magicPosition == null) {
                        owner.setMagicCaretPosition(new Point(caretRect.x, caretRect.y));
                        if (flag != 0) {
                            owner.getMagicCaretPosition().x = caretRect.x;
                            magicPosition = owner.getMagicCaretPosition();
                            magicPosition.y = caretRect.y;
                        }
                    } else {
                        owner.getMagicCaretPosition().x = caretRect.x;
                        magicPosition = owner.getMagicCaretPosition();
                        magicPosition.y = caretRect.y;
                    }
                } else {
                    magicPosition.y = caretRect.y;
                }
            }

            owner.updateCaretRect(caretRect);
        }
    }
}
