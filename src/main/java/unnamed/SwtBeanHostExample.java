package unnamed;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import obnotia.administration.editors.HTMLEditorSWTBean;

/**
 * Does an SWT host's part for HTMLEditorSWTBean with plain AWT: the bean is an
 * AWT panel, so an SWT_AWT frame would embed it the same way as this frame does.
 */
public class SwtBeanHostExample {

    /** Creates the bean in an AWT frame and shows it. Call on the Swing event thread. */
    public static HTMLEditorSWTBean host(final Frame frame) {
        HTMLEditorSWTBean bean = new HTMLEditorSWTBean();
        frame.add(bean);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                frame.dispose();
            }
        });
        frame.setSize(800, 600);
        frame.setVisible(true);
        bean.start();
        return bean;
    }

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Frame frame = new Frame("HTMLEditorSWTBean");
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    System.exit(0);
                }
            });
            HTMLEditorSWTBean bean = host(frame);
            bean.setToolBarVisible(true);
            bean.setStatusBarVisible(true);
            bean.setPopupMenuVisible(true);
            bean.setDefaultInitialFont("Serif");
            bean.setContent("<html><body><p>Hello from the SWT bean host</p></body></html>");
            bean.loadStyleSheetRules("p { color: #000080; }");
            bean.insertPlainText("plain <text> ");
            bean.openContentBuffer();
            bean.appendContentToContentBuffer("<i>buffered ");
            bean.appendContentToContentBuffer("content</i>");
            bean.closeBufferAndInsert();
            System.out.println("edited:  " + bean.isDocumentEdited());
            System.out.println("text:    " + bean.getPlainText());
            System.out.println("body:    " + bean.getBodyContent());
            System.out.println("length:  " + bean.getContentLenght() + ", body " + bean.getBodyContentLenght());
            System.out.println("portion: " + bean.getBodyContentPortion(0, 20));
            bean.update(bean.getGraphics());
        });
    }
}
