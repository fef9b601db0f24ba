/*
 * Action listener that forwards each action event and its BorderStylePanel to the panel's static
 * cancel dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderC implements ActionListener {
    private final BorderStylePanel panel;

    ActionForwarderC(BorderStylePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        BorderStylePanel.dispatchCancel(panel, event);
    }
}
