package obnotia.administration.editors;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * {@link TextAction} that exposes the {@link JTextComponent} of an event.
 */
public class FocusedTextAction extends TextAction {
	/**
	 * Creates the TextAction.
	 *
	 * @param host
	 *            the host Editor
	 * @param s
	 *            the string
	 */
	public FocusedTextAction(HTMLEditor host,String s) {
			super(s);
			this.editor=host;
	}

	public void actionPerformed(ActionEvent e) {
	}

  public JTextComponent getFocusedTextComponent(ActionEvent e) {
    return super.getTextComponent(e);
  }
  private final HTMLEditor editor;
}
