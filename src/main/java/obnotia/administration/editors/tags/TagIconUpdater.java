/*
 * Copies a tag's display view onto a button: the text from getMathMLContent and an icon built from
 * the view's image, after printing a prefixed copy of that content to standard output. The tag's
 * dispalyView field is read when run executes, so it must be set before then.
 * HTMLEditor.stateCounter is incremented only when TagBase.state is nonzero, and TagBase.hasTag
 * reads that counter.
 */
package obnotia.administration.editors.tags;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import obnotia.administration.editors.HTMLEditor;

/**
 * Copies the tag's rendered content and image onto its button
 */
class TagIconUpdater implements Runnable {
    private final TagComponent tag;
    private final JButton tagButton;

    TagIconUpdater(final TagComponent tag, final JButton tagButton) {
        this.tag = tag;
        this.tagButton = tagButton;
    }

    public void run() {
        int state = TagBase.state;

        // Both the printed line and the button text call getMathMLContent separately.
        System.out.println(decode("")
                + this.tag.dispalyView.getMathMLContent());

        this.tagButton.setText(this.tag.dispalyView.getMathMLContent());

        this.tagButton.setIcon(new ImageIcon(this.tag.dispalyView.getImage()));

        if (state != 0) {
            HTMLEditor.stateCounter++;
        }
    }

    /**
     * XORs each character with one of five keys chosen by index modulo 5; a one-character input is
     * transformed before its bounds check.
     */
    private static String decode(final String q) {
        char[] chars = q.toCharArray();
        int i = 0;
        boolean checkBounds;
        for (checkBounds = chars.length != 1; ; ) {
            if (checkBounds && i >= chars.length) {
                return new String(chars);
            }
            checkBounds = true;

            char c = chars[i];
            int key;

            switch (i % 5) {
            case 0:
                key = 66;
                break;
            case 1:
                key = 7;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 8;
                break;
            default:
                key = 94;
                break;
            }

            chars[i++] = (char) (c ^ key);
        }
    }
}
