/*
 * Item listener that passes each item event and its BorderStylePanel to the panel's bottom-width
 * change dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemForwarderC implements ItemListener {
    private final BorderStylePanel panel;

    ItemForwarderC(BorderStylePanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent event) {
        BorderStylePanel.dispatchBottomWidthChanged(panel, event);
    }
}
