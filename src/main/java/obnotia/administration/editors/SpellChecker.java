package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * As-you-type spell checking of a text pane: while it is enabled and a dictionary is
 * loaded, the words of the pane that the dictionary lacks are underlined in red, and
 * marked anew whenever the document changes or is replaced.
 */
public class SpellChecker implements DocumentListener, PropertyChangeListener {

    /** A word: letters, with apostrophes inside (don't, l'eau). */
    private static final Pattern WORD = Pattern.compile("\\p{L}+(?:['\u2019]\\p{L}+)*");

    /** Paints the marks of unknown words. */
    static final Highlighter.HighlightPainter UNDERLINE = new Underline();

    private final JTextComponent pane;
    private final Set<String> words = new HashSet<String>();
    private boolean enabled;
    private boolean refreshQueued;

    public SpellChecker(JTextComponent pane) {
        this.pane = pane;
        pane.addPropertyChangeListener("document", this);
        pane.getDocument().addDocumentListener(this);
    }

    /** Turns the marking on or off (off removes the marks). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }

    /** Makes the word list at the URL (one word a line, UTF-8) the dictionary. */
    public void load(URL url) throws IOException {
        Set<String> loaded = new HashSet<String>();
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
        try {
            for (String line; (line = in.readLine()) != null;) {
                if (line.trim().length() > 0) {
                    loaded.add(line.trim());
                }
            }
        } finally {
            in.close();
        }
        words.clear();
        words.addAll(loaded);
        refresh();
    }

    /** Adds the word to the dictionary; its marks go. */
    public void addWord(String word) {
        words.add(word);
        refresh();
    }

    /** Whether the dictionary has the word (as written, or in lower case for a capitalized word). */
    public boolean isKnown(String word) {
        return words.contains(word) || words.contains(word.toLowerCase());
    }

    /** The marked word at the offset (its end included), or null. */
    public String getMarkedWordAt(int offset) {
        Highlighter.Highlight[] marks = pane.getHighlighter().getHighlights();
        for (int i = 0; i < marks.length; i++) {
            if (marks[i].getPainter() == UNDERLINE && marks[i].getStartOffset() <= offset && offset <= marks[i].getEndOffset()) {
                try {
                    return pane.getDocument().getText(marks[i].getStartOffset(), marks[i].getEndOffset() - marks[i].getStartOffset());
                } catch (BadLocationException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Removes the marks and, while enabled with a dictionary, marks each unknown word of the pane. */
    public void refresh() {
        refreshQueued = false;
        Highlighter highlighter = pane.getHighlighter();
        if (highlighter == null) {
            return;
        }
        Highlighter.Highlight[] marks = highlighter.getHighlights();
        for (int i = 0; i < marks.length; i++) {
            if (marks[i].getPainter() == UNDERLINE) {
                highlighter.removeHighlight(marks[i]);
            }
        }
        if (!enabled || words.isEmpty()) {
            return;
        }
        Document doc = pane.getDocument();
        try {
            Matcher m = WORD.matcher(doc.getText(0, doc.getLength()));
            while (m.find()) {
                if (!isKnown(m.group())) {
                    highlighter.addHighlight(m.start(), m.end(), UNDERLINE);
                }
            }
        } catch (BadLocationException e) {
            // the document changed meanwhile: its change queues another refresh
        }
    }

    private void queueRefresh() {
        if (!refreshQueued) {
            refreshQueued = true;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refresh();
                }
            });
        }
    }

    public void insertUpdate(DocumentEvent e) {
        queueRefresh();
    }

    public void removeUpdate(DocumentEvent e) {
        queueRefresh();
    }

    public void changedUpdate(DocumentEvent e) {
    }

    /** The pane got another document: follow it. */
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getOldValue() instanceof Document) {
            ((Document) e.getOldValue()).removeDocumentListener(this);
        }
        if (e.getNewValue() instanceof Document) {
            ((Document) e.getNewValue()).addDocumentListener(this);
        }
        queueRefresh();
    }

    /** A red wavy line under the word. */
    static class Underline extends LayeredHighlighter.LayerPainter {
        public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
            try {
                Rectangle r0 = c.modelToView2D(p0).getBounds();
                Rectangle r1 = c.modelToView2D(p1).getBounds();
                if (r0.y == r1.y) {
                    wave(g, r0.x, r1.x, r0.y + r0.height - 2);
                }
            } catch (BadLocationException e) {
                // nothing to paint
            }
        }

        public Shape paintLayer(Graphics g, int p0, int p1, Shape bounds, JTextComponent c, View view) {
            Rectangle r;
            try {
                r = view.modelToView(p0, Position.Bias.Forward, p1, Position.Bias.Backward, bounds).getBounds();
            } catch (BadLocationException e) {
                return null;
            }
            wave(g, r.x, r.x + r.width, r.y + r.height - 2);
            return r;
        }

        private static void wave(Graphics g, int x0, int x1, int y) {
            g.setColor(Color.red);
            for (int x = x0; x < x1; x += 2) {
                int up = (x - x0) / 2 % 2;
                g.drawLine(x, y + up, Math.min(x + 2, x1), y + 1 - up);
            }
        }
    }
}
