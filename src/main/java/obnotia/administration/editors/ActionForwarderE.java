package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderE implements ActionListener {
    private final OkButtonHolder holder;

    ActionForwarderE(OkButtonHolder holder) {
        this.holder = holder;
    }

    public void actionPerformed(ActionEvent event) {
        OkButtonHolder.dispatchCancel(holder, event);
    }
}
