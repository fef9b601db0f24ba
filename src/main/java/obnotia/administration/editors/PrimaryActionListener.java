package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards action events to the primary handler of the owning dialog. */
class PrimaryActionListener implements ActionListener {
    private final AboutDialog target;
    
    PrimaryActionListener(AboutDialog target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        AboutDialog.handlePrimaryAction(target, e);
    }
}
