package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderF implements ActionListener {
    private final OkButtonHolder holder;

    ActionForwarderF(OkButtonHolder holder) {
        this.holder = holder;
    }

    public void actionPerformed(ActionEvent event) {
        OkButtonHolder.dispatchOk(holder, event);
    }
}
