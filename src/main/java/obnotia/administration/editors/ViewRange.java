/*
 * Plain mutable holder pairing a start view and offset with an end offset and view; the
 * constructor takes them in that order.
 */
package obnotia.administration.editors;

import javax.swing.text.View;

class ViewRange {
    View startView;
    int startOffset;
    int endOffset;
    View endView;

    ViewRange(View startView, int startOffset, int endOffset, View endView) {
        this.startView = startView;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.endView = endView;
    }
}
