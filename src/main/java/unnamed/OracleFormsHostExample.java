/*
 * Shows HTMLEditorOracleBean in an AWT frame, initialised with a FormsHost, then edits the bean's
 * document and prints what the host received and the final content. Bean creation, setting the
 * content and the edit each run on the Swing event thread and are awaited with invokeAndWait. The
 * main thread therefore reads the host's events only after the edit has run.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import formshost.FormsHost;
import obnotia.administration.editors.HTMLEditorOracleBean;

/**
 * Does an Oracle Forms host's part for HTMLEditorOracleBean with the stand-in
 * FormsHost: the bean hands each change of the editor's document to the host.
 */
public class OracleFormsHostExample {

    public static void main(String[] args) throws Exception {
        FormsHost host = new FormsHost();
        HTMLEditorOracleBean[] bean = new HTMLEditorOracleBean[1];
        SwingUtilities.invokeAndWait(() -> {
            bean[0] = new HTMLEditorOracleBean();
            bean[0].init(host);
            Frame frame = new Frame("HTMLEditorOracleBean");
            frame.add(bean[0]);
            frame.setSize(800, 600);
            frame.setVisible(true);
            bean[0].setContent("<html><body><p>Hello from the Forms host</p></body></html>");
        });
        SwingUtilities.invokeAndWait(() -> {
            Document doc = bean[0].getHTMLEditorInstance().getInternalJEditorPane().getDocument();
            try {
                // Inserting six characters at offset 1 and then removing those same six leaves the
                // text as it was but makes two document changes.
                doc.insertString(1, "typed ", null);
                doc.remove(1, 6);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        for (FormsHost.Event event : host.awaitEvents(2, 5000)) {
            System.out.println("host received " + event);
        }
        SwingUtilities.invokeAndWait(() -> System.out.println("content: " + bean[0].getContent()));
        // The shown frame keeps the AWT event thread alive, so the program ends only through this
        // exit.
        System.exit(0);
    }
}
