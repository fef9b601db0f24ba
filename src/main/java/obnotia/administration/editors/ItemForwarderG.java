/*
 * Item listener that forwards each item event and its BorderStylePanel to the panel's static
 * top-width change dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemForwarderG implements ItemListener {
    private final BorderStylePanel panel;

    ItemForwarderG(BorderStylePanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent event) {
        BorderStylePanel.dispatchTopWidthChanged(panel, event);
    }
}
