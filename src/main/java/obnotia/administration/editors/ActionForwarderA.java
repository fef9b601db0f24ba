/*
 * Action listener that passes each action event, with the BorderStylePanel given at construction,
 * to that class's static confirm dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderA implements ActionListener {
    private final BorderStylePanel panel;

    ActionForwarderA(BorderStylePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        BorderStylePanel.dispatchConfirm(panel, event);
    }
}
