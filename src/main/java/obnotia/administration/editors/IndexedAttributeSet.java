/*
 * SimpleAttributeSet that holds a StyleOwner and a public int index, which callers set and read
 * directly; the index starts at 0.
 */
package obnotia.administration.editors;

import javax.swing.text.SimpleAttributeSet;

/**
 * SimpleAttributeSet with an index.
 */
class IndexedAttributeSet extends SimpleAttributeSet {
	IndexedAttributeSet(StyleOwner owner) {
		this.owner=owner;
	}

	private final StyleOwner owner;
	public int index;
}
