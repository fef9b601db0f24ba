/*
 * Accessibility support for an EditableContainer. It reports the TEXT role and returns itself as
 * both its accessible text and its accessible editable text, so assistive tools read and edit
 * through the inherited JTextComponent accessibility code.
 */
package obnotia.administration.editors;

import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleText;
import javax.swing.text.JTextComponent;

public class AccessibleEditorComponent extends JTextComponent.AccessibleJTextComponent {
	protected AccessibleEditorComponent(EditableContainer owner) {
		// The superclass is an inner class of JTextComponent, so owner.super() binds the inherited
		// accessibility code to the given container.
		owner.super();
		this.owner=owner;
	}

	//AccessibleJTextComponent
	public AccessibleRole getAccessibleRole() {
		return AccessibleRole.TEXT;
	}

	public AccessibleStateSet getAccessibleStateSet() {
		return super.getAccessibleStateSet();
	}

	public AccessibleEditableText getAccessibleEditableText() {
		return this;
	}

	public AccessibleText getAccessibleText() {
		return this;
	}

	private final EditableContainer owner;
}
