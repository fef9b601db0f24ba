/*
 * Repaints the Swing editor's content pane synchronously over its visible rectangle when run,
 * getting the editor from the wrapper each time.
 */
package obnotia.administration.editors;

import javax.swing.JComponent;

class JavaFXWrapperPaintRunnable implements Runnable {
    final HTMLEditorJavaFXWrapper wrapper;

    JavaFXWrapperPaintRunnable(HTMLEditorJavaFXWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
      ((JComponent) wrapper.getHTMLEditorInstance().getContentPane()).paintImmediately(((JComponent) wrapper.getHTMLEditorInstance().getContentPane()).getVisibleRect());
    }
}
