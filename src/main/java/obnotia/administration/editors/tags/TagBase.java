/*
 * Holds the state shared by editor tag components: an enabled flag, the tag text, the hosted Swing
 * component and the linked text-model Element. hasTag asks the element's EditorDocument for an
 * attribute at the element's start offset, and when none is found and HTMLEditor.stateCounter is
 * nonzero it increments the static state that subclasses check before taking their regular paths.
 * decode XORs each character with one of five keys, chosen by its index modulo 5.
 */
package obnotia.administration.editors.tags;

import java.awt.Component;

import javax.swing.text.Element;

import obnotia.administration.editors.EditorDocument;
import obnotia.administration.editors.HTMLEditor;

/**
 * Base class for tag components
 */

public class TagBase {
    /**
     * Defaults to true; TagComponent passes it to the pluggable component's setEnabled and uses it
     * to decide whether to add the edit button.
     */
    boolean enabled= true;
   
    String text;
    /**
     * Hosted component
     */
    protected Component component;

    /**
     * Linked DOM element
     */
    Element element;

    /**
     * Shared state flag; the regular code paths run while it is zero
     */
    public static int state = 0;

    public void setEnabled(final boolean enabled) {
       
        this.enabled = enabled;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public String getDisplayText() {
        return this.text;
    }

    public void setComponent(final Component component) {
        this.component = component;
    }

    public void setHostComponent(final Component component) {
        this.component = component;
    }

    /**
     * Link with DOM element
     *
     * @param element Element to link with
     */
    public void setElement(final Element element) {
        this.element = element;
    }

    /**
     * Returns linked DOM element
     *
     * @return Linked DOM element
     */
    public Element getElement() {
        return this.element;
        
    }

    /**
     * Needs setElement to have been called with an element whose document is an EditorDocument, or
     * the dereference or cast fails.
     */
    public boolean hasTag() {
        int state = TagBase.state;

        if (((EditorDocument) this.element.getDocument()).findAttribute(
                this.element.getStartOffset(), decode("")) != null)
        {
            return true;
        }

        // The counter is copied, incremented and written back, so once it leaves zero the regular
        // paths in TagComponent stop running.
        if (HTMLEditor.stateCounter != 0) {
            state++;
            TagBase.state = state;
        }

        return false;
    }


    private static String decode(final String q) {
    char[] chars = q.toCharArray();
    int state = 0; 
    boolean checkBounds; 
    // checkBounds starts false only for a one-character input, so that character is transformed
    // before the first bounds check; for every other length the check comes first.
    for (checkBounds = chars.length != 1; ; ) {
        if (checkBounds && state >= chars.length) {
          return new String(chars);
        }
        checkBounds = true;
   
        char c = chars[state];
        int ss = state % 5;
        int sb;
 
        switch(ss) {
        case 0:
          	sb = 85;
          	break; 
        case 1:
          	sb = 53;
          	break; 
        case 2:
          sb = 39;
          break; 
        case 3:
          	sb = 1;
          	break; 
        default:
          	sb = 46;
          	break; 
          }

        // XOR with the same key undoes itself, so running decode on its own output restores the
        // input.
        chars[state++] = (char) (c ^ sb); 
      }
  }
}
