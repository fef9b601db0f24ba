/*
 * Item listener that hands each item event, with its BorderStylePanel, to the panel's static
 * left-style change dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemForwarderD implements ItemListener {
    private final BorderStylePanel panel;

    ItemForwarderD(BorderStylePanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent event) {
        BorderStylePanel.dispatchLeftStyleChanged(panel, event);
    }
}
