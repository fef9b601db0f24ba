/*
 * Checks the result code and colour that ColorChooserDialog reports after each of its three own
 * buttons is clicked. Each test uses a fresh owner frame and a visible dialog.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static obnotia.administration.editors.SwingTestSupport.find;
import static obnotia.administration.editors.SwingTestSupport.shownFrame;

import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ColorChooserDialogTest {
    private JFrame owner;
    private ColorChooserDialog dialog;

    @Before
    public void open() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            owner = shownFrame(300, 300);
            dialog = new ColorChooserDialog((Frame) owner, false, "");
            dialog.setVisible(true);
        });
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> owner.dispose());
    }

    /** The buttons of the dialog's own button row, in the order OK, automatic, cancel. */
    private List<AbstractButton> rowButtons() {
        List<AbstractButton> row = new ArrayList<>();
        for (AbstractButton b : find(dialog.getContentPane(), AbstractButton.class))
            if (SwingUtilities.getAncestorOfClass(JColorChooser.class, b) == null) row.add(b);
        return row;
    }

    @Test
    public void okReturnsTheChosenColour() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The colour is set on the chooser itself, and OK must then report exactly that
            // colour.
            find(dialog.getContentPane(), JColorChooser.class).get(0).setColor(new Color(10, 20, 30));
            rowButtons().get(0).doClick();
        });
        assertEquals(ColorChooserDialog.RESULT_OK, dialog.getResult());
        assertEquals(new Color(10, 20, 30), dialog.getSelectedColor());
    }

    @Test
    public void automaticAndCancelAreReported() throws Exception {
        SwingUtilities.invokeAndWait(() -> rowButtons().get(1).doClick());
        assertEquals(ColorChooserDialog.RESULT_AUTO, dialog.getResult());
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is shown again after the automatic click, so the cancel click acts on a
            // visible dialog; cancel leaves no selected colour.
            dialog.setVisible(true);
            rowButtons().get(2).doClick();
        });
        assertEquals(ColorChooserDialog.RESULT_CANCEL, dialog.getResult());
        assertNull(dialog.getSelectedColor());
    }
}
