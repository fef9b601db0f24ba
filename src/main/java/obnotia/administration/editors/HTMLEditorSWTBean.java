/*
 * Embeds an HTMLEditor in an AWT Panel and exposes the editor's operations as methods that
 * delegate to it. The constructor attempts a system property call and the platform look and feel,
 * swallowing any failure, then builds the editor and fills the panel with it. Painting is routed
 * through the editor's Swing content pane and menu bar. The delegating methods through
 * openLocation return early, with an empty string for getters, only when EditorUtils.flag is 0 and
 * editor is null; the methods after them call editor directly.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Panel;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.html.StyleSheet;

public class HTMLEditorSWTBean extends Panel {
    /**
     * Created once in the constructor and never reassigned in this class; getHTMLEditorInstance
     * hands it out and paint and every delegating method reach the editor through it.
     */
    HTMLEditor editor;


    public HTMLEditorSWTBean() {
        super();

        // The nested catches drop any Throwable from the property call, including
        // NoSuchMethodError, so construction always goes on to the look-and-feel and editor steps.
        try {
          try {
            System.setProperty(decodeString(""),
                decodeString(""));
          } catch(NoSuchMethodError e) {}
        } catch(Throwable e) {}


        // A failure to install the system look and feel is ignored, and the editor is then built
        // under whatever look and feel is already current.
        try {
            UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        } 


        // BorderLayout with a single add places the editor in the centre, so it fills the whole
        // panel.
        setLayout(new BorderLayout());
        editor = new HTMLEditor();
        add(editor);
    }

    /**
     * Overrides Panel's default update, which clears the background and calls paint, and instead
     * queues a SwtBeanPaintRunnable holding this bean and g to run later on the Swing event
     * thread.
     */
    public void update(Graphics g) {
      SwingUtilities.invokeLater(new SwtBeanPaintRunnable(this, g));
    }

    /**
     * The repaint target starts as the editor itself; when EditorUtils.flag is 0 the menu bar is
     * painted straight into g if the main menu is visible, and the target switches to the content
     * pane.
     */
    public void paint(Graphics g) {
      JComponent theComp = getHTMLEditorInstance();
      if(0==EditorUtils.flag) {
        if(getHTMLEditorInstance().isMainMenuVisible()) {
        getHTMLEditorInstance().getJMenuBar().paint(g);
      }
      theComp = (JComponent)getHTMLEditorInstance().getContentPane();
      }
      // Whichever target was chosen, only the content pane's visible rectangle is requested, and
      // Swing carries out that repaint later rather than drawing into g here.
      theComp.repaint(((JComponent)getHTMLEditorInstance().getContentPane()).getVisibleRect());
    }

    /**
     * Sets the HTMLEditor's content.
     *
     * @param data String The content of the editor.
     */
    public void setContent(String data) {
        // Returns without effect only when both EditorUtils.flag is 0 and editor is null; with any
        // other flag value the call goes on to editor regardless. The same test guards each method
        // through openLocation.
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

    public void insertPlainText(String text) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.insertPlainText(text);
    }

    public void setRemovedToolbarItems(String removedToolbarItems) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.setRemovedToolbarItems(removedToolbarItems);
    }

    public void setRemovedMenuItems(String removedMenuItems) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.setRemovedMenuItems(removedMenuItems);
    }

    public void setRemovedMenus(String removedMenus) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.setRemovedMenus(removedMenus);
    }

    public void setStatusBarVisible(boolean statusBarVisible) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.setStatusBarVisible(statusBarVisible);
    }

    public void setPopupMenuVisible(boolean showPopup) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.setPopupMenuVisible(showPopup);
    }

    /**
     * Returns the content of the editor.
     *
     * @return String The content of the editor.
     */
    public String getContent() {
        // In the guarded case the caller gets an empty string, so this check itself never yields
        // null.
        if (EditorUtils.flag == 0 && editor == null) {
            return "";
        }
        return editor.getContent();
    }

    public String getPlainText() {
        if (EditorUtils.flag == 0 && editor == null) {
            return "";
        }
        return editor.getPlainText();
    }

    public void setToolBarVisible(boolean b) {
        if (EditorUtils.flag == 0 && editor == null) {
            return;
        }
        editor.setToolBarVisible(b);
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

    /**
     * From here on, methods call editor with no guard, so they depend on the editor built by the
     * constructor.
     */
    public void setExternalDictionary(String dictionaryURL) {
      editor.setExternalDictionary(dictionaryURL);
    }

    public void setPreviewModeOnly(boolean previewModeOnly) {
      editor.setPreviewModeOnly(previewModeOnly);
    }

    public void openContentBuffer() {
      editor.openContentBuffer();
    }

    public void appendContentToContentBuffer(String content) {
      editor.appendContentToContentBuffer(content);
    }

    public void closeBufferAndInsert() {
      editor.closeBufferAndInsert();
    }

    /**
     * The length and portion methods return the editor's numbers as they are; the offset and
     * length given to the portion methods are passed on unchanged.
     */
    public int getBodyContentLenght() {
      return editor.getBodyContentLenght();
    }

    public int getContentLenght() {
      return editor.getContentLenght();
    }

    public String getBodyContentPortion(int offset, int length) {
      return editor.getBodyContentPortion(offset, length);
    }

    public String getContentPortion(int offset, int length) {
      return editor.getContentPortion(offset, length);
    }

    public void setSourceEditorVisible(boolean sourceEditorVisible) {
      editor.setSourceEditorVisible(sourceEditorVisible);
    }

    public void setPreviewVisible(boolean b) {
      editor.setPreviewVisible(b);
    }

    public void setAsYouTypeSpellcheckingEnabled(boolean selected) {
      editor.setAsYouTypeSpellcheckingEnabled(selected);
    }

    public boolean isDocumentEdited() {
      return editor.isDocumentEdited();
    }

    /**
     * The paste option is a plain int handed to the editor and read back from it with no
     * translation in this class.
     */
    public void setPreferredPasteOperation(int pasteOpt) {
      editor.setPreferredPasteOperation(pasteOpt);
    }
    public int getPreferredPasteOperation() {
      return editor.getPreferredPasteOperation();
    }

    public void loadExternalStyleSheet(String URL) {
      editor.loadExternalStyleSheet(URL);
    }

    public String getBodyUnicodeContent() {
      return editor.getBodyUnicodeContent();
    }

    public void setSourceCodeModeOnly(boolean b) {
      editor.setSourceCodeModeOnly(b);
    }

    public void setShowBodyContentOnlyInSource(String b) {
      editor.setShowBodyContentOnlyInSource(b);
    }

    public String getExternalStyleSheetLocation() {
      return editor.getExternalStyleSheetLocation();
    }

    public void loadExternalStyleSheet(StyleSheet stylesheet, String path) {
      editor.loadExternalStyleSheet(stylesheet, path);
    }

    public void setExternalStyleSheetLocation(String location) {
      editor.setExternalStyleSheetLocation(location);
    }

    /**
     * Loads style sheet rules given as text.
     * @param stylesText A string representing stylesheet rules.
     */
    public void loadStyleSheetRules(String stylesText) {
      editor.loadStyleSheetRules(stylesText);
    }

    public void setDefaultInitialFont(String fontName) {
      editor.setDefaultInitialFont(fontName);
    }

    public void setDefaultInitialFontSize(String fontSize) {
      editor.setDefaultInitialFontSize(fontSize);
    }

    public String getContentAccessibleForScreenReaders() {
      return editor.getContentAccessibleForScreenReaders();
    }

    public String getBodyContentAccessibleForScreenReaders() {
      return editor.getBodyContentAccessibleForScreenReaders();
    }

    /**
     * Returns the same editor instance the panel displays, which is also how paint obtains it.
     */
    public HTMLEditor getHTMLEditorInstance() {
      return editor;
    }

    public void start() {
    }

    // Decodes a string by XOR-ing each char with a five-value key cycle.
    private static String decodeString(String str) {
      // toCharArray gives a fresh array, so the characters are altered in place without touching
      // the input string.
      char[] chars = str.toCharArray();
      int length = chars.length;
      int index = 0;

      // checkEnd starts true for every length except 1, so an empty input returns at once; for
      // length 1 the first pass skips the end test and transforms chars[0] directly, then the next
      // test returns.
      boolean checkEnd = length != 1;

      while(true) {

        // Passes alternate between this end test and a single character step; once index reaches
        // length, the transformed array is returned as a new String.
        if(checkEnd) {
          if(index>=length)
          return new String(chars);
          checkEnd = false;
          continue;
        }

        char[] target = chars;
        int position = index;

        while(true) {

          char current = target[position];
          int key;
          // The key depends only on index%5, so positions 0 to 4 take the five listed values and
          // position 5 restarts the cycle; for example index 7 gives 7%5 = 2 and key 123.
          switch(index%5) {
            case 0: key=109;
            break;
            case 1: key=59;
            break;
            case 2: key=123;
            break;
            case 3: key=115;
            break;
            default: key=39;
            break;
          }

          // XOR with the same key is its own inverse, so feeding the result through again restores
          // the input.
          target[position] = (char)(current ^ key);

          index++;
          // For a nonempty input this arms the end test for the next pass and leaves the inner
          // loop after exactly one character.
          if(length != 0) {
              checkEnd = true;
              break;
          }
          target = chars;
          position = length;
        }
      }
    }

}
