/*
 * A button that is both the renderer for a list of page images and the listener that draws the
 * selected page at full size into iconLabel. As a renderer it builds a fresh button for each cell,
 * titled with a translated label and the 1-based page number, and shows the cell value as its
 * icon. As a listener it prints pages through the PagePrinter into one image, then calls
 * endPreview.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obnotia.administration.printing.PagePrinter;

class PagePreviewButton extends JButton implements ListCellRenderer, ListSelectionListener {
   /**
    * Must be assigned before the first settled selection event, since valueChanged sets its icon
    * without a null check.
    */
   JLabel iconLabel;
   private final PagePrinter source;
   private final HTMLEditor editor;

   PagePreviewButton(HTMLEditor editor, PagePrinter source) {
      this.editor = editor;
      this.source = source;
   }

   public void valueChanged(ListSelectionEvent e) {
      // Skips the intermediate events of a drag, so pages are printed once per finished selection.
      if (!e.getValueIsAdjusting()) {
         JList source = (JList)e.getSource();
         int index = source.getSelectedIndex();
         source.getSelectedValue();
         double scale = (double)1.0F;
         // With scale 1.0 the image matches the page format: a 595 by 842 format gives a 595 by
         // 842 image. Type 1 is TYPE_INT_RGB.
         int pageWidth = (int)((double)this.source.getPageFormat().getWidth() * scale);
         int pageHeight = (int)((double)this.source.getPageFormat().getHeight() * scale);
         BufferedImage img = new BufferedImage(pageWidth, pageHeight, 1);
         AffineTransform tr = AffineTransform.getScaleInstance(scale, scale);
         Graphics gr = img.getGraphics();
         ((Graphics2D)gr).setTransform(tr);
         gr.setColor(Color.white);
         gr.fillRect(0, 0, img.getWidth(), img.getHeight());

         // Pages 0 through the selected index are printed in order onto the same image, each after
         // a white fill, so the icon shows only the selected page. With no selection the index is
         // -1, nothing is printed, and endPreview still runs.
         for(int pi = 0; pi <= index; ++pi) {
            gr = img.getGraphics();
            tr = AffineTransform.getScaleInstance(scale, scale);
            ((Graphics2D)gr).setTransform(tr);
            gr.setColor(Color.white);
            gr.fillRect(0, 0, img.getWidth(), img.getHeight());
            this.source.print(gr, this.source.getPageFormat(), pi);
            if (pi == index) {
               this.iconLabel.setIcon(new ImageIcon(img));
               this.iconLabel.setHorizontalAlignment(0);
               break;
            }
         }

         this.source.endPreview();
      }

   }

   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      PagePreviewButton p = new PagePreviewButton(this.editor, this.source);
      // Index 2 is titled with the translated string followed by 3. Justification 0 is the default
      // and position 2 is TitledBorder.TOP.
      p.setBorder(new TitledBorder(new LineBorder(Color.gray, 1, true), this.editor.getTranslatedString(unscramble("")) + (index + 1), 0, 2));
      p.setContentAreaFilled(false);
      if (isSelected) {
         p.setOpaque(true);
         p.setBackground(list.getSelectionBackground());
      } else {
         p.setOpaque(false);
      }

      // The cast requires every list value to be a BufferedImage.
      p.setIcon(new ImageIcon((BufferedImage)value));
      return p;
   }

   // Reverses the XOR scrambling of string literals, using a five-value rolling key.
   private static String unscramble(String s) {
      char[] ch = s.toCharArray();
      int j = 0;

      while(j < ch.length) {
         int key;
         // Position modulo 5 picks the key, so index 7 uses 107.
         switch (j % 5) {
            case 0:
               key = 28;
               break;
            case 1:
               key = 5;
               break;
            case 2:
               key = 107;
               break;
            case 3:
               key = 94;
               break;
            default:
               key = 103;
         }

         ch[j] = (char)(ch[j] ^ key);
         ++j;
      }

      return new String(ch);
   }
}
