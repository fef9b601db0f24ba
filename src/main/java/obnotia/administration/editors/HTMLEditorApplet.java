package obnotia.administration.editors;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class HTMLEditorApplet extends JApplet {
    HTMLEditor editor;

    private JButton showEditorButton;


    public HTMLEditorApplet() {
        super();

        try {
            UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName());
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception e) {
        }

        getContentPane().setLayout(new BorderLayout());
        HTMLEditor.parentApplet = this;
        HTMLEditor.applet = this;
        editor = new HTMLEditor();
        getContentPane().add(editor);
    }

    /**
     * Sets the HTMLEditor's content.
     *
     * @param data String The content of the editor.
     */
    public void setContent(String data) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.setContent(data);
    }

    /**
     * Inserts text at the current cursor position
     *
     * @param data String The content to be inserted
     */
    public void insertContent(String data) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.insertContent(data);
    }

    /**
     * Returns the content of the editor.
     *
     * @return String The content of the editor.
     */
    public String getContent() {
        if (EditorUtils.flag == 0 && editor == null) {
            return "";
        }
        return editor.getContent();
    }

    /**
     * Returns the content of the editor as Unicode text.
     */
    public String getUnicodeContent() {
        if (EditorUtils.flag == 0 && editor == null) {
            return "";
        }
        return editor.getUnicodeContent();
    }

    /**
     * Returns the body content of the editor.
     * @return Returns the body content of the editor.
     */
    public String getBodyContent() {
        if (EditorUtils.flag == 0 && editor == null) {
            return "";
        }
        return editor.getBodyContent();
    }

    /**
     * Inserts an image at the cursor position
     * @param imagePath The image path.
     */
    public void insertImage(String imagePath) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.insertImage(imagePath);
    }

    /**
     * Inserts a link at the cursor position
     * @param linkHref The link HREF.
     */
    public void insertLink(String linkHref) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.insertLink(linkHref);
    }

    /**
     * Sets the default encoding (charset = "iso-8859-1", etc.) for the editor
     * @param charset String
     */
    public void setDefaultCharset(String charset) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.setDefaultCharset(charset);
    }

    /**
     * Opens an HTML document in the editor.
     * @param url The document location.
     */
    public void openLocation(String url) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.openLocation(url);
    }

    public void start() {
    }

}
