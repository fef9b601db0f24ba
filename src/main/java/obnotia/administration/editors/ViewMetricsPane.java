package obnotia.administration.editors;

import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.text.View;

class ViewMetricsPane extends JEditorPane {
    
    private final HTMLEditor context;

    ViewMetricsPane(HTMLEditor aContext) {
        super();
        context = aContext;
    }

    
    /**
     * Returns the preferred width of the JEditorPane's root view.
     */
    public int getPreferredWidth() {
        View rootView = this.getUI().getRootView(this);
        return (int) rootView.getPreferredSpan(View.X_AXIS);
    }

    /**
     * Returns the preferred height of the JEditorPane's root view.
     */
    public int getPreferredHeight() {
        View rootView = this.getUI().getRootView(this);
        return (int) rootView.getPreferredSpan(View.Y_AXIS);
    }

    /**
     * Returns a rectangle at (150, 150) sized to the preferred span of the
     * first view nested in the root view's first child.
     */      
    public Rectangle getPreferredBounds() {
        View rootView = this.getUI().getRootView(this);
        Rectangle bounds = new Rectangle(150, 150,
                (int) rootView.getView(0).getView(0).getPreferredSpan(View.X_AXIS),
                (int) rootView.getView(0).getView(0).getPreferredSpan(View.Y_AXIS));
        System.out.println(decodeString("") + bounds);
        return bounds;
    }    

    private static String decodeString(String anyString) {
        char[] charArray = anyString.toCharArray();
        int length = charArray.length;
        int currentIndex = 0;
        // XOR each character with a five-value rolling key
        while (currentIndex < length) {
            char charCodeValue = charArray[currentIndex];
            int key;
            switch (currentIndex % 5) {
                case 0: key = 58; break;
                case 1: key = 62; break;
                case 2: key = 127; break;
                case 3: key = 20; break;
                default: key = 102;
            }
            charArray[currentIndex] = (char) (charCodeValue ^ key);
            currentIndex++;
        }
        return new String(charArray);
    }
}
