/*
 * A toolbar whose preferred height, after layout, is the bottom edge of its last visible child,
 * kept at least at its minimum height, with the width given by its layout manager.
 */
package obnotia.administration.editors;

class SizedToolBar extends javax.swing.JToolBar {

  private final obnotia.administration.editors.HTMLEditor model;

  SizedToolBar(HTMLEditor editor) {
    model = editor;
  }

  /**
   * Falls back to the JToolBar default when there are no children or no layout manager.
   */
  public java.awt.Dimension getPreferredSize() {
    int height;
    if (this.getComponentCount() > 0) {
      if (this.getLayout() != null) {
        doLayout();
        java.awt.Component cmp = this.getComponent(this.getComponentCount() - 1);
        boolean val = cmp.isVisible() != false;
        if (!val) {
          // walk back to the last visible component, never reaching the first one
          int index = 2;
          while (!cmp.isVisible() && this.getComponentCount() - index > 0) {
            cmp = this.getComponent(this.getComponentCount() - index);
            ++index;
          }
        }
        // A last visible child at y=30 with a height of 25 gives a height of 55.
        height = cmp.getLocation().y + cmp.getHeight();
        if (height < this.getMinimumSize().height) {
          height = this.getMinimumSize().height;
        }
        return new java.awt.Dimension(this.getLayout().preferredLayoutSize(this).width, height);
      }
    }
    return super.getPreferredSize();
  }
}
