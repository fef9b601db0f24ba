package obnotia.administration.editors;

import javax.swing.JComponent;

class HTMLEditorJavaFXWrapper$2 implements Runnable {
    final HTMLEditorJavaFXWrapper wrapper;

    HTMLEditorJavaFXWrapper$2(HTMLEditorJavaFXWrapper htmleditorjavafxwrapper) {
        wrapper = htmleditorjavafxwrapper;
    }

    @Override
    public void run() {
      ((JComponent) wrapper.getHTMLEditorInstance().getContentPane()).paintImmediately(((JComponent) wrapper.getHTMLEditorInstance().getContentPane()).getVisibleRect());
    }
}
