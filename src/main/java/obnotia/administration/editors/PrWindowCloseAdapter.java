package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Forwards the closing of the promotion window to its handler. */
class PrWindowCloseAdapter extends WindowAdapter {
    private final PromoWindow target;

    PrWindowCloseAdapter(PromoWindow target) {
        this.target = target;
    }

    public void windowClosing(WindowEvent e) {
        PromoWindow.handleWindowClosing(target, e);
    }
}
