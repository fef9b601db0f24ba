package obnotia.administration.editors;

import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * An implementation of <code>AttributeSet</code> which stores multiple
 * <code>AttributeSet</code> instances as an array and uses them to resolve
 * {@link #getAttribute(Object)} queries (see Chain Of Responsibility pattern).
 */
class CompositeAttributeSet implements AttributeSet, Serializable {

    /** The chained <code>AttributeSet</code> instances. */
    private AttributeSet[] attributes;

    /**
     * Creates a new <code>CompositeAttributeSet</code> instance.
     * 
     * @param attributes The chained <code>AttributeSet</code> instances.
     */
    public CompositeAttributeSet(AttributeSet[] attributes) {
        this.attributes = attributes;
    }

    /**
     * Creates a new, uninitialised <code>CompositeAttributeSet</code> instance.
     * This instance must be initialised with at least one <code>AttributeSet</code>
     * before attribute resolution is performed (see {@link #setAttributes(AttributeSet[])}).
     */
    protected CompositeAttributeSet() {
    }

    /**
     * Sets the chained <code>AttributeSet</code> instances.
     * 
     * @param attributes The chained <code>AttributeSet</code> instances.
     */
    protected void setAttributes(AttributeSet[] attributes) {
        this.attributes = attributes;
    }

    /**
     * Returns the chained <code>AttributeSet</code> instances.
     * 
     * @return The chained <code>AttributeSet</code> instances.
     */
    public AttributeSet[] getAttributes() {
        return attributes;
    }

    /**
     * Inserts a new <code>AttributeSet</code> at chain position
     * <code>position</code>.
     * 
     * @param attribute The <code>AttributeSet</code> to insert
     * @param position The position at which <code>attribute</code> is to be
     * inserted.
     */
    public void insertAttribute(AttributeSet attribute, int position) {
        int DT = EditorUtils.flag;
        int length = attributes.length;
        AttributeSet[] temp = new AttributeSet[length + 1];
        int p = position;
        if (DT == 0 && p >= length) {
            System.arraycopy(attributes, 0, temp, 0, length);
            temp[position] = attribute;
            attributes = temp;
            return;
        }

        if (p > 0) {
            System.arraycopy(attributes, 0, temp, 0, position);
            System.arraycopy(attributes, position, temp,
                position + 1, length - position);
            if (DT == 0) {
                temp[position] = attribute;
                attributes = temp;
                return;
            }
        }

        System.arraycopy(attributes, 0, temp, 1, length);

        if (DT != 0) {
            System.arraycopy(attributes, 0, temp, 0, length);
        }

        temp[position] = attribute;
        attributes = temp;
    }

    /**
     * Removes the <code>AttributeSet</code> at chain position
     * <code>position</code>.
     * 
     * @param position The chain position of the <code>AttributeSet</code> to
     * remove.
     */
    protected void removeAttribute(int position) {
        int DT = EditorUtils.flag;
        int length = attributes.length;
        AttributeSet[] temp = new AttributeSet[length - 1];
        if (DT == 0) {
            if (length > 0) {
                int p = position;
                if (DT == 0 && p == 0) {
                    System.arraycopy(attributes, 1, temp,
                        0, length - 1);
                    if (DT == 0) {
                        attributes = temp;
                        return;
                    }
                }
                if (p < length - 1) {
                    System.arraycopy(attributes, 0, temp, 0, position);
                    System.arraycopy(attributes, position + 1, temp, position,
                        length - position - 1);
                    if (DT != 0) {
                        System.arraycopy(attributes, 0, temp, 0, length - 1);
                    }
                } else {
                    System.arraycopy(attributes, 0, temp, 0, length - 1);
                }
            }
            attributes = temp;
        }
    }

    /**
     * Returns the number of attributes in the attribute set.
     * 
     * @return The attribute count.
     */
    public int getAttributeCount() {
        int DT = EditorUtils.flag;
        AttributeSet[] attr = getAttributes();
        int count = 0, i = 0;
        for (; i < attr.length; i++) {
            count += attr[i].getAttributeCount();

            if (DT != 0) {
                break;
            }
        }
        return count;
    }

    /**
     * Returns true if the specified attribute is defined in the set.
     * 
     * @param key The key
     * @return <code>true</code> If the specified attribute is defined in the
     * set, <code>false</code> otherwise.
     */
    public boolean isDefined(Object key) {
        int DT = EditorUtils.flag;
        AttributeSet[] attr = getAttributes();
        boolean v = false;
        for (int i = 0; i < attr.length; i++) {
            v = attr[i].isDefined(key);
            if (DT != 0) {
                return v;
            }
            if (DT != 0) {
                return v;
            }
            if (v) {
                v = true;
                break;
            }
        }

        return v;
    }

    /**
     * Returns <code>true</code> if this attribute set and
     * <code>attributeSet</code> have the same set of attributes and attribute
     * values.
     * 
     * @param attributeSet The attribute set to compare this set with.
     * @return <code>true</code> if this attribute set is equal to the second
     * attribute set.
     */
    public boolean isEqual(AttributeSet attributeSet) {
        int DT = EditorUtils.flag;
        boolean v = true;
        int n = getAttributeCount();
        if (DT == 0
            && n != attributeSet.getAttributeCount()) {
            v = false;
        } else if (DT == 0
            && !containsAttributes(attributeSet)) {
            v = false;
        } else if (DT != 0) {
            v = (n & 1) != 0;
        }
        return v;
    }

    /**
     * Returns a copy of all attributes as a MutableAttributeSet. Modifications
     * to the returned value must not affect the value of the
     * <code>CompositeAttributeSet</code>.
     * 
     * @return The copy.
     */
    public AttributeSet copyAttributes() {
        int DT = EditorUtils.flag;
        AttributeSet[] attr = getAttributes();
        MutableAttributeSet mattrib = new SimpleAttributeSet();
        for (int i = attr.length - 1; i >= 0; i--) {
            if (DT != 0) {
                break;
            }
            mattrib.addAttributes(attr[i]);
        }
        return mattrib;
    }

    /**
     * Returns the value of the given attributeKey name, from the first source
     * that contains it.
     * 
     * @param attributeKey The attribute key
     * @return The attribute value
     */
    public Object getAttribute(Object attributeKey) {
        int DT = EditorUtils.flag;
        Object field = null;
        AttributeSet[] attr = getAttributes();
        for (int i = 0, n = attr.length; i < n; i++) {
            field = attr[i].getAttribute(attributeKey);
            if (DT != 0) {
                break;
            }

            if (DT == 0 && field != null) {
                return field;
            }
        }
        return null;
    }

    /**
     * Gets an Enumeration of all attribute names contained in this
     * CompositeAttributeSet, including those from all delegates.
     * <p>
     * Note: The returned Enumeration is not guaranteed to either reflect the
     * "snapshot" state or the "live" set of the underlying
     * <code>AttributeSet</code> instances; that is, after acquiring this
     * Enumeration and changing this CompositeAttributeSet, hasMoreElements()
     * may either return true or false, and nextElement() may or may not include
     * the attributeKey modification in its behavior.
     * </p>
     * 
     * @return The Enumeration.
     */
    public Enumeration getAttributeNames() {
        return new AttributeNameIterator(this);
    }

    /**
     * Checks whether the given name/value pair is defined in this
     * CompositeAttributeSet.
     * 
     * @param name Attribute key
     * @param value Attribute value
     * @return <code>true</code> when the set contains this attribute and value,
     * <code>false</code> otherwise.
     */
    public boolean containsAttribute(Object name, Object value) {
        return value.equals(getAttribute(name));
    }

    /**
     * Checks whether the given AttributeSet is contained in this
     * CompositeAttributeSet.
     * 
     * @param attribs The AttributeSet to test for
     * @return <code>true</code> If this CompositeAttributeSet contains all
     * attributes of the given AttributeSet with the same values, otherwise
     * <code>false</code>.
     */
    public boolean containsAttributes(AttributeSet attribs) {
        int DT = EditorUtils.flag;
        boolean v = true;
        Enumeration enumeration = attribs.getAttributeNames();
        while (v) {
            boolean hasMore = enumeration.hasMoreElements();
            if (DT != 0) {
                return hasMore;
            }
            if (DT != 0) {
                return hasMore;
            }

            if (!hasMore) {
                break;
            }
            Object name = enumeration.nextElement();

            // The value of the other set is compared against this set's value.
            v = attribs.getAttribute(name).equals(getAttribute(name));
            if (DT != 0) {
                break;
            }
        }
        return v;
    }

    /**
     * Returns <code>null</code>; the composite attribute set has no resolve
     * parent.
     * 
     * @return <code>null</code>
     */
    public AttributeSet getResolveParent() {
        return null;
    }
}
