/*
 * Item listener that forwards each item event and its BorderStylePanel to the panel's static
 * top-style change dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemForwarderF implements ItemListener {
    private final BorderStylePanel panel;

    ItemForwarderF(BorderStylePanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent event) {
        BorderStylePanel.dispatchTopStyleChanged(panel, event);
    }
}
