/*
 * Item listener that forwards each item event, with the BorderStylePanel given at construction, to
 * the panel's right-width change dispatcher.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemForwarderA implements ItemListener {
    private final BorderStylePanel panel;

    ItemForwarderA(BorderStylePanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent event) {
        BorderStylePanel.dispatchRightWidthChanged(panel, event);
    }
}
