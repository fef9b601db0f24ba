/*
 * A text pane that tracks the viewport width whenever the editor's lineWrapEnabled is set, and
 * otherwise only when its UI's preferred width fits within its parent's width.
 */
package obnotia.administration.editors;

class ViewportFitTextPane extends javax.swing.JTextPane {
  ViewportFitTextPane(final obnotia.administration.editors.HTMLEditor editor) {
    model = editor;
  }

  public boolean getScrollableTracksViewportWidth() {
    boolean val = model.lineWrapEnabled != false;
    if (val) {
      return super.getScrollableTracksViewportWidth();
    }
    val = this.getUI().getPreferredSize(this).width <= this.getParent().getSize().width != false;
    return val;
  }

  private final obnotia.administration.editors.HTMLEditor model;
}
