/*
 * Opens a window around an HTMLEditor and registers one instance of this class with it as
 * document, action, key, caret, focus, mouse-motion and mouse listener. main builds the frame,
 * stores the editor in a static field and wires the listeners before the frame is shown. Most
 * handlers are empty; the focus, action and key handlers print a label plus event data to standard
 * output. An optional first argument names an external dictionary for as-you-type spell checking.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class HtmlEditorApp implements DocumentListener, KeyListener, MouseListener, MouseMotionListener, CaretListener, ActionListener, FocusListener
{
   /**
    * Static so the instance method actionPerformed can reach the editor that main creates; it
    * stays null until main assigns it.
    */
   static HTMLEditor editor;

   public static void main(String[] args)
   {
      try
      {
         // If the system look and feel cannot be set, the exception is swallowed and the default
         // look stays in place.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception e)
      {
      }

      JFrame frame = new JFrame();

      frame.setBackground(Color.white);
      frame.setTitle(decryptString(""));
      editor = new HTMLEditor();
      editor.setBrowsingInPreviewEnabled(true);
      HtmlEditorApp app = new HtmlEditorApp();
      editor.addDocumentListener(app);
      editor.addActionListener(app);
      editor.getInternalJEditorPane().addKeyListener(app);
      editor.getInternalJEditorPane().addCaretListener(app);
      editor.getInternalJEditorPane().addFocusListener(app);
      editor.getInternalJEditorPane().addMouseMotionListener(app);
      // The mouse listener goes on the editor's nested containers rather than only on the internal
      // pane, so presses on toolbars or other child components also reach this instance.
      addMouseListenerRecursively(editor, app);
      if (args.length > 0)
      {
         try
         {
            // Spell checking is switched on only if loading the dictionary does not throw, because
            // an exception skips the next line.
            editor.setExternalDictionary(args[0]);
            editor.setAsYouTypeSpellcheckingEnabled(true);
         }
         catch (IllegalArgumentException e)
         {
            // no word list: the status bar says why, and the editor opens without spell checking
         }
      }

      frame.getContentPane().setLayout(new BorderLayout());
      // Placing the editor in the centre region lets it take all of the frame's space.
      frame.getContentPane().add(BorderLayout.CENTER, editor);

      frame.setSize(1200, 600);
      frame.setLocation(100, 100);
      // Closing the window ends the whole JVM.
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.show();

   }

   public void focusGained(FocusEvent e)
   {
      // Prints a label followed by the event's toString.
      System.out.println(decryptString("") + e);
   }

   public void focusLost(FocusEvent e)
   {
      System.out.println(decryptString("") + e);
   }

   public void caretUpdate(CaretEvent e)
   {
   }

   public void changedUpdate(DocumentEvent e)
   {
   }

   public void insertUpdate(DocumentEvent e)
   {
   }

   public void removeUpdate(DocumentEvent e)
   {
   }

   public void actionPerformed(ActionEvent e)
   {
      // Each action event from the editor prints the word most recently added to the dictionary.
      System.out.println(decryptString("") + editor.getLastAddedWordToDictionary());
   }

   public void keyPressed(KeyEvent e)
   {
      if (e.getKeyCode() == KeyEvent.VK_F7)
      {
         // F7 is marked consumed so that later handlers checking isConsumed skip it.
         e.consume();
         System.out.println(decryptString(""));
      }

      // Only Ctrl combinations go further; a plain Space returns here.
      if (!e.isControlDown())
         return;

      if (e.getKeyCode() == KeyEvent.VK_SPACE)
         System.out.println(decryptString(""));
   }

   public void keyReleased(KeyEvent e)
   {
   }

   public void keyTyped(KeyEvent e)
   {
   }

   public void mouseClicked(MouseEvent e)
   {
   }

   public void mouseMoved(MouseEvent e)
   {
   }

   public void mouseDragged(MouseEvent e)
   {
   }

   public void mouseEntered(MouseEvent e)
   {
   }

   public void mouseExited(MouseEvent e)
   {
   }

   public void mousePressed(MouseEvent e)
   {
   }

   public void mouseReleased(MouseEvent e)
   {
   }

   /**
    * Adds the listener to every nested container below the given container.
    *
    * @param container the container
    * @param listener the listener to add
    */
   public static void addMouseListenerRecursively(Container container, MouseListener listener)
   {
      // The container passed in gets no listener itself. Each child that is a Container gets the
      // listener, and then its own children are visited the same way. Plain AWT components that
      // are not Containers are skipped.
      Component[] components = container.getComponents();
      for (int counter = 0; counter < components.length; counter++)
      {
         if (components[counter] instanceof Container)
         {
            components[counter].addMouseListener(listener);
            addMouseListenerRecursively((Container) components[counter], listener);
         }
      }
   }

   /**
    * Decodes an obfuscated string literal.
    */
   private static String decryptString(String q)
   {
      // toCharArray returns a new array, so the caller's string is left unchanged.
      char[] chars = q.toCharArray();
      int l = chars.length;
      int counter = 0;
      while (counter < l)
      {
         // The XOR key repeats every five characters and is chosen by counter % 5. Because XOR
         // undoes itself, running the result through this method again gives back the input.
         chars[counter] = (char) (chars[counter] ^ (counter % 5 == 3 ? 0x54
            : (counter % 5 == 2 ? '}'
            : (counter % 5 == 1 ? 'K'
            : (counter % 5 == 0 ? '^'
            : 0x33)))));
         counter++;
      }
      return new String(chars);
   }
}
