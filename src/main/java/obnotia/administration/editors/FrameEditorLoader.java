/*
 * Fills a CustomComponentView's panel with a nested HTMLEditor that opens the page named by the
 * element's SRC attribute, resolved against the EditorDocument's base URL. run does the whole load
 * in one pass and touches only view.panel, so it can be handed to any task queue. Any exception or
 * error during the load is swallowed, and the panel keeps whatever it held before.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.text.html.HTML;

class FrameEditorLoader
    implements Runnable
{

        FrameEditorLoader(CustomComponentView componentview)
        {
            view = componentview;
        }

        public void run()
        {
            try
            {
                HTMLEditor htmleditor = new HTMLEditor(false, false, false, false, false, false);
                // A relative SRC is resolved against the base. A missing SRC, or a document that
                // is not an EditorDocument, throws here and ends in the empty catch.
                URL url = new URL(((EditorDocument)view.getElement().getDocument()).getBase(), view.getElement().getAttributes().getAttribute(HTML.Attribute.SRC).toString());
                if(EditorUtils.flag == 0 && url == null)
                    return;
                // When SRC resolves to exactly the base URL, no editor is added and the panel
                // stays empty instead of opening the containing page again.
                if(!url.toString().equals(((EditorDocument)view.getElement().getDocument()).getBase().toString()))
                {
                    htmleditor.setShowRulers(false);
                    htmleditor.setBrowsingInPreviewEnabled(true);
                    htmleditor.openLocation(url.toString());
                    view.panel.setLayout(new BorderLayout());
                    view.panel.add(htmleditor, BorderLayout.CENTER);
                }
            }
            catch(Throwable throwable) { }
        }

        
        
        private static String decode(String text)
        {
            // Each character is XORed with one of five keys chosen by its index modulo 5; for
            // example, index 7 uses 48. Applying the same XOR twice gives back the input.
            char chars[] = text.toCharArray();
            int length = chars.length;
            int i = 0;
            while(i < length)
            {
                char c2 = chars[i];
                int keyoff;
                switch(i % 5)
                {
                case 0:
                    keyoff = 44;
                    break;

                case 1:
                    keyoff = 2;
                    break;

                case 2:
                    keyoff = 48;
                    break;

                case 3:
                    keyoff = 85;
                    break;

                default:
                    keyoff = 99;
                    break;
                }
                chars[i] = (char)(c2 ^ keyoff);
                i++;
            }
            return new String(chars);
        }

        
        private final CustomComponentView view;

        
}
