package obnotia.administration.editors;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * SimpleAttributeSet with Public access to  parentAttributes.
 */
class ParentAttributeSet extends SimpleAttributeSet {
	ParentAttributeSet(StyleOwner amp, AttributeSet at) {
		super(at);
		owner = amp;
		parentAttributes = at;
	}

	ParentAttributeSet(StyleOwner amp) {
		owner = amp;
	}

	public void setParentAttributes(AttributeSet at) {
		parentAttributes = at;
	}

	//SimpleAttributeSet
	/**
	 * Gets the attribute value. The parent attributes are searched first,
	 * then this set.
	 *
	 * @param key
	 *            the key
	 * @return the attribute value
	 */
	public Object getAttribute(Object key) {
		return parentAttributes != null ? (parentAttributes.getAttribute(key) != null ? parentAttributes.getAttribute(key) : super.getAttribute(key)) : super.getAttribute(key);
	}

	AttributeSet parentAttributes;
	private final StyleOwner owner;
}
