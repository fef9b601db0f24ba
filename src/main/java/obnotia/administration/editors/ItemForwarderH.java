/*
 * Item listener that sends each item event, with the BorderStylePanel it was built for, to the
 * right-style change dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemForwarderH implements ItemListener {
    private final BorderStylePanel panel;

    ItemForwarderH(BorderStylePanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent event) {
        BorderStylePanel.dispatchRightStyleChanged(panel, event);
    }
}
