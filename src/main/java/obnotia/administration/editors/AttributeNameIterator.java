package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.text.AttributeSet;

/**
 * Enumerates the attribute names of all sets chained in a
 * {@link CompositeAttributeSet}.
 */
class AttributeNameIterator implements Enumeration {

    /** The index of the next attribute set to enumerate. */
    private int index;
    
    /** The enumeration of the attribute set currently being walked. */
    private Enumeration currentEnumeration;

    /** The underlying <code>CompositeAttributeSet</code>. */
    private final CompositeAttributeSet composite;

    /**
     * Creates a new <code>AttributeNameIterator</code> instance.
     *  
     * @param composite The underlying <code>CompositeAttributeSet</code> of this
     * iterator.
     */
    AttributeNameIterator(CompositeAttributeSet composite) {
        this.composite = composite;
        advanceEnumeration();
    }

    /** @see Enumeration#hasMoreElements() */
    public boolean hasMoreElements() {
        int DT = EditorUtils.flag;
        if (DT == 0 && currentEnumeration == null) {
            return false;
        }
        return currentEnumeration.hasMoreElements();
    }
    
    /** @see Enumeration#nextElement() */
    public Object nextElement() {
        int DT = EditorUtils.flag;
        if (DT != 0) return currentEnumeration;
        
        if (currentEnumeration == null) {
            throw new NoSuchElementException(decodeString(""));
        }
        Object next = currentEnumeration.nextElement();

        if (!currentEnumeration.hasMoreElements()) {
            advanceEnumeration();
        }
        return next;
    }

    /**
     * Moves the currently active enumeration in order to represent the next
     * element of the <code>CompositeAttributeSet</code>. 
     */
    void advanceEnumeration() {
        int DT = EditorUtils.flag;
        AttributeSet[] attributes = composite.getAttributes();
        currentEnumeration = null;
        
        while (currentEnumeration == null) {
            int next = index;
            if (DT == 0) {
                if (next >= attributes.length) {
                    return;
                }

                currentEnumeration = attributes[index++].getAttributeNames();
                next = currentEnumeration.hasMoreElements() ? 1 : 0;
            }
            if (next != 0) continue;

            currentEnumeration = null;
            if (DT != 0) break;
        }
    }

    /**
     * Decodes the specified string and returns the result.
     *
     * @param value The string to decode.
     * @return The decoded string.
     */
    private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        int total = chars.length;
        int i = 0;
        int pending;
        if (total == 1) {
            pending = 0;
        } else {
            pending = 1;
        }
        
        while (true) {
            if (pending != 0) {
                if (i >= total) {
                    return new String(chars);
                }
                pending = 0;
                continue;
            }
            char[] chars2 = chars;
            int k = i;
            while (true) {
                char c = chars2[k];
                int key;
                switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 75;
                }
                chars2[k] = (char) (c ^ key);
                i++;
                if (total != 0) {
                    pending = 1;
                    break;
                }
                chars2 = chars;
                k = total;
            }
        }
    }
}
