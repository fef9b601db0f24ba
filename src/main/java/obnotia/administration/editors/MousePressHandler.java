/*
 * Hands each mouse press, with its event, to InputTagDialog.forwardFocusOkButton for the dialog
 * given at construction, while other mouse events keep MouseAdapter's empty handlers.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Forwards mouse presses to the owning {@link InputTagDialog}. */
class MousePressHandler extends MouseAdapter {
    private final InputTagDialog target;
    
    MousePressHandler(InputTagDialog target) {
        this.target = target;
    }

    public void mousePressed(MouseEvent e) {
        InputTagDialog.forwardFocusOkButton(target, e);
    }
}
