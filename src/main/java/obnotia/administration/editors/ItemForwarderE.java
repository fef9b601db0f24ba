/*
 * Item listener that hands each item event, with its BorderStylePanel, to the panel's static
 * left-width change dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemForwarderE implements ItemListener {
    private final BorderStylePanel panel;

    ItemForwarderE(BorderStylePanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent event) {
        BorderStylePanel.dispatchLeftWidthChanged(panel, event);
    }
}
