package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards action events to the secondary handler of the owning dialog. */
class SecondaryActionListener implements ActionListener {
    private final PromoWindow target;
    
    SecondaryActionListener(PromoWindow target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        PromoWindow.handleSecondaryAction(target, e);
    }
}
