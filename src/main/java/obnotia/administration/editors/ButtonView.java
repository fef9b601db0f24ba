/*
 * Swing text view built on FloatingBlockView that supplies a JButton as its component and hands
 * all drawing to the superclass. The button label is produced by decodeText.
 */
package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JButton;
import javax.swing.text.Element;

public class ButtonView extends FloatingBlockView {

    public ButtonView(Element element, int index) {
        super(element, index);

    }

    protected Component createButton() {
        getElement().getAttributes();
        // The label comes from decodeText, so the button shows whatever that routine returns for
        // its argument.
        JButton ib = new JButton(decodeText(""));
        return ib;
    }


    public void paint(Graphics g, Shape allocation) {

        int flag = EditorUtils.flag;

        Rectangle r = flag == 0 ? (allocation instanceof Rectangle ? (Rectangle) allocation
                : allocation.getBounds())
                : allocation.getBounds();


        // All drawing is delegated to FloatingBlockView with the original allocation.
        super.paint(g, allocation);
    }

    // XORs each character with a repeating five-value key.
    private static String decodeText(String cryptText) {
        char[] raw = cryptText.toCharArray();
        int len = raw.length;

        int i = 0;
        while (i < len) {
            // The key position is i % 5, so index 7 uses the third value. Applying the routine
            // twice returns the input because XOR undoes itself.
            raw[i] = (char) (raw[i] ^ (switch (i%5) {
                case 0:
                    yield 93;
                case 1:
                    yield 123;
                case 2:
                    yield 62;
                case 3:
                    yield 17;
                default:
                    yield 82;
            }));
            i++;
        }
        return new String(raw);
    }


}
