package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import formshost.FormsHost;

/**
 * The HTMLEditor as a JavaBean item of an Oracle Forms host: a panel holding
 * the editor that hands every change of the editor's document to the host as
 * a custom event (type, offset and length of the change).
 */
public class HTMLEditorOracleBean extends Panel implements DocumentListener {
    HTMLEditor editor;
    private FormsHost host;

    public HTMLEditorOracleBean() {
        super();
        setLayout(new BorderLayout());
        editor = new HTMLEditor();
        add(editor);
        editor.addDocumentListener(this);
    }

    /** Called by the host when it takes the bean in. */
    public void init(FormsHost host) {
        this.host = host;
    }

    public void setContent(String data) {
        editor.setContent(data);
    }

    public String getContent() {
        return editor.getContent();
    }

    public HTMLEditor getHTMLEditorInstance() {
        return editor;
    }

    public void insertUpdate(DocumentEvent e) {
        SwingUtilities.invokeLater(new OracleDocumentEventDispatcher1(this, e));
    }

    public void removeUpdate(DocumentEvent e) {
        SwingUtilities.invokeLater(new OracleDocumentEventDispatcher2(this, e));
    }

    public void changedUpdate(DocumentEvent e) {
        SwingUtilities.invokeLater(new OracleDocumentEventDispatcher3(this, e));
    }

    /** Hands one document event to the host under the given event name. */
    void dispatchOracleFormsEvent(String eventName, DocumentEvent e) {
        if (host == null) {
            return;
        }
        Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        parameters.put("type", e.getType().toString());
        parameters.put("offset", Integer.valueOf(e.getOffset()));
        parameters.put("length", Integer.valueOf(e.getLength()));
        host.dispatchEvent(this, eventName, parameters);
    }
}
