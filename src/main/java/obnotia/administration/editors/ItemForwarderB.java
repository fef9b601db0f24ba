/*
 * Item listener that passes each item event and its BorderStylePanel to the panel's bottom-style
 * change dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemForwarderB implements ItemListener {
    private final BorderStylePanel panel;

    ItemForwarderB(BorderStylePanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent event) {
        BorderStylePanel.dispatchBottomStyleChanged(panel, event);
    }
}
