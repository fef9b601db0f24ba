package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards action events to the primary handler of the owning dialog. */
class PrimaryActionListener implements ActionListener {
    private final PromoWindow target;
    
    PrimaryActionListener(PromoWindow target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        PromoWindow.handlePrimaryAction(target, e);
    }
}
