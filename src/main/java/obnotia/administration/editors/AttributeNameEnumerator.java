package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.text.AttributeSet;

/**
 * Produces the names of the attributes in the {@link CompositeAttributeSet}.
 */
class AttributeNameEnumerator implements Enumeration {

    /** The index of the next attribute set to enumerate. */
    private int index;
    
    /** The currently active enumeration. */
    private Enumeration currentEnumeration;

    /** The source set. */
    private final CompositeAttributeSet composite;

    /**
     * Creates a new <code>AttributeNameEnumerator</code> instance that uses the
     * given parameter as its source.
     * 
     * @param composite The source of the enumerator.
     */
    AttributeNameEnumerator(CompositeAttributeSet composite) {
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
        if (DT != 0) {
            return currentEnumeration;
        }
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
     * Moves the currently active enumeration to the next <code>attribute
     * set</code> that provides one, setting it to <code>null</code> if no such
     * set exists anymore.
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
            if (next != 0) {
                continue;
            }
            currentEnumeration = null;
            if (DT != 0) {
                break;
            }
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
                    key = 104;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 117;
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
