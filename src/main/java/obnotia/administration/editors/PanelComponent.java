/*
 * A JPanel that takes its vertical alignment from its first child, and falls back to 0.8 when that
 * child is null.
 */
package obnotia.administration.editors;

class PanelComponent extends javax.swing.JPanel {

  private final obnotia.administration.editors.InputFormView model;

  PanelComponent(final InputFormView control) {
    model = control;
  }

  public float getAlignmentY() {
    java.awt.Component cmp = this.getComponent(0);
    if (cmp != null)
      cmp = this.getComponent(0);
    else return 0.8f;
    return cmp.getAlignmentY();
  }

}
