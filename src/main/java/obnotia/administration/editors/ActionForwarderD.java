package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderD implements ActionListener {
    private final OkButtonHolder holder;

    ActionForwarderD(OkButtonHolder holder) {
        this.holder = holder;
    }

    public void actionPerformed(ActionEvent event) {
        OkButtonHolder.dispatchApply(holder, event);
    }
}
