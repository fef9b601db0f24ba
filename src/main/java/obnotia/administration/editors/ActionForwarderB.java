/*
 * Action listener that hands every action event, together with its BorderStylePanel, to the
 * panel's right-width action dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderB implements ActionListener {
    private final BorderStylePanel panel;

    ActionForwarderB(BorderStylePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        BorderStylePanel.dispatchRightWidthAction(panel, event);
    }
}
