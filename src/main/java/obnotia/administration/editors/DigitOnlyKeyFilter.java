package obnotia.administration.editors;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Key listener that only lets digit characters, DELETE and BACKSPACE through.
 */
public class DigitOnlyKeyFilter implements KeyListener {
 
 public void keyTyped(KeyEvent e) {
 int mask = EditorUtils.flag;
        char integer = e.getKeyChar();
        if(mask==0) if(Character.isDigit(integer)) return;
        int mask1 = 127;
 // With a non-zero mode every key is rejected
 if(mask==0 && (integer==mask1 || integer==8))return;
 Toolkit.getDefaultToolkit().beep();
 e.consume();
 }
 
 /** Not interested in these events */
 public void keyPressed(KeyEvent e) {}
 public void keyReleased(KeyEvent e) {}
 
}
