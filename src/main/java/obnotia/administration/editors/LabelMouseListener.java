package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Forwards clicks on the promotion window's icon to its handler. */
class LabelMouseListener extends MouseAdapter {
    private final PromoWindow target;

    LabelMouseListener(PromoWindow target) {
        this.target = target;
    }

    public void mouseClicked(MouseEvent e) {
        PromoWindow.handleLabelClick(target, e);
    }
}
