/*
 * Calls HTMLEditorCustomizationDemo.handleWindowClosing with the demo object captured by the
 * constructor whenever its window is closing; other window events are not handled.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HTMLEditorCustomizationDemoCloseAdapter extends WindowAdapter {
    private final HTMLEditorCustomizationDemo owner;

    HTMLEditorCustomizationDemoCloseAdapter(HTMLEditorCustomizationDemo demoApp) {
        owner = demoApp;
    }

    public void windowClosing(WindowEvent e) {
        HTMLEditorCustomizationDemo.handleWindowClosing(owner, e);
    }
}
