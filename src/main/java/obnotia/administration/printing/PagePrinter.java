package obnotia.administration.printing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.View;
import javax.swing.text.html.ImageView;

/**
 * Prints the document of an editor pane in pages. The document is laid out, in a pane of its own,
 * at the imageable width of the page format; page i shows the part of that layout that starts at
 * the i-th page break, translated to the imageable origin and clipped to the page. Page breaks
 * fall between lines (and table rows), never through them, unless one line is taller than a page.
 */
public class PagePrinter implements Printable {
   private final JEditorPane source;
   private final PageFormat pageFormat;
   private JEditorPane layout;
   private double layoutWidth;
   private double layoutHeight;
   private int[] pageStarts;

   /**
    * @param source the pane whose document is printed
    * @param pageFormat the format of the pages (the preview's and the printer's); null for a
    *                   PageSetupFormat
    */
   public PagePrinter(JEditorPane source, PageFormat pageFormat) {
      this.source = source;
      this.pageFormat = pageFormat != null ? pageFormat : new PageSetupFormat(this);
   }

   public PageFormat getPageFormat() {
      return this.pageFormat;
   }

   /** The number of pages the document takes in the given format. */
   public int getPageCount(PageFormat pf) {
      this.layOut(pf);
      return this.pageStarts.length;
   }

   /**
    * Paints page pageIndex into g (whose origin is the page's top left corner).
    * Returns NO_SUCH_PAGE when the document has fewer pages.
    */
   public int print(Graphics g, PageFormat pf, int pageIndex) {
      this.layOut(pf);
      if (pageIndex < 0 || pageIndex >= this.pageStarts.length) {
         return NO_SUCH_PAGE;
      }
      int top = this.pageStarts[pageIndex];
      int bottom = pageIndex + 1 < this.pageStarts.length ? this.pageStarts[pageIndex + 1] : top + (int)pf.getImageableHeight();
      Graphics2D g2 = (Graphics2D)g.create();
      try {
         g2.translate(pf.getImageableX(), pf.getImageableY());
         g2.clipRect(0, 0, this.layout.getWidth(), bottom - top);
         g2.translate(0, -top);
         this.layout.print(g2);
      } finally {
         g2.dispose();
      }
      return PAGE_EXISTS;
   }

   /**
    * Ends a preview (or print) run: drops the layout, so that the next page painted lays the
    * document out anew, as it is then.
    */
   public void endPreview() {
      if (this.layout != null) {
         this.layout.setDocument(this.layout.getEditorKit().createDefaultDocument());
         this.layout.removeNotify();
         this.layout = null;
      }
      this.pageStarts = null;
   }

   private void layOut(PageFormat pf) {
      if (this.layout != null && this.layoutWidth == pf.getImageableWidth() && this.layoutHeight == pf.getImageableHeight()) {
         return;
      }
      this.endPreview();
      this.layoutWidth = pf.getImageableWidth();
      this.layoutHeight = pf.getImageableHeight();
      JEditorPane pane = new JEditorPane();
      pane.setEditorKit((EditorKit)this.source.getEditorKit().clone());
      pane.setDocument(this.source.getDocument());
      pane.setEditable(false);
      pane.setOpaque(false);
      pane.setBorder(null);
      pane.setMargin(new Insets(0, 0, 0, 0));
      pane.setFont(this.source.getFont());
      pane.setForeground(this.source.getForeground());
      // displayable, so that the form fields and other components of the document get painted too
      pane.addNotify();
      int width = Math.max(1, (int)this.layoutWidth);
      int pageHeight = Math.max(1, (int)this.layoutHeight);
      Document doc = pane.getDocument();
      if (doc instanceof AbstractDocument) {
         ((AbstractDocument)doc).readLock();
      }
      try {
         View root = pane.getUI().getRootView(pane);
         loadImagesSynchronously(root);
         pane.setSize(width, Short.MAX_VALUE);
         int height = Math.max(1, pane.getPreferredSize().height);
         pane.setSize(width, height);
         root.setSize(width, height);
         List rows = new ArrayList();
         collectRows(root, new Rectangle(0, 0, width, height), rows, 0, 0);
         this.pageStarts = paginate(rows, pageHeight);
      } finally {
         if (doc instanceof AbstractDocument) {
            ((AbstractDocument)doc).readUnlock();
         }
      }
      this.layout = pane;
   }

   private static void loadImagesSynchronously(View v) {
      if (v instanceof ImageView) {
         ((ImageView)v).setLoadsSynchronously(true);
      }
      for (int i = 0; i < v.getViewCount(); i++) {
         loadImagesSynchronously(v.getView(i));
      }
   }

   /**
    * The vertical extents {top, bottom} of the lines, table rows and other unbreakable views. The
    * first and the last of them in a block take the block's top and bottom (its border, padding and
    * margin) along, so that a page break falls before or after the block's edge, not inside it.
    */
   private static void collectRows(View v, Shape a, List rows, int top, int bottom) {
      Rectangle r = a.getBounds();
      if (v.getViewCount() == 0 || v instanceof BoxView && ((BoxView)v).getAxis() == View.X_AXIS) {
         if (r.height > 0) {
            rows.add(new int[]{Math.min(top, r.y), Math.max(bottom, r.y + r.height)});
         }
         return;
      }
      int n = v.getViewCount();
      for (int i = 0; i < n; i++) {
         Shape ca = v.getChildAllocation(i, a);
         if (ca != null) {
            Rectangle cr = ca.getBounds();
            collectRows(v.getView(i), ca, rows, i == 0 ? Math.min(top, r.y) : cr.y,
                  i == n - 1 ? Math.max(bottom, r.y + r.height) : cr.y + cr.height);
         }
      }
   }

   /** The top of each page: a page ends before the first row that does not fit on it whole. */
   private static int[] paginate(List rows, int pageHeight) {
      Collections.sort(rows, new Comparator() {
         public int compare(Object o1, Object o2) {
            return ((int[])o1)[0] - ((int[])o2)[0];
         }
      });
      List starts = new ArrayList();
      int top = 0;
      starts.add(Integer.valueOf(top));
      for (int i = 0; i < rows.size(); i++) {
         int[] row = (int[])rows.get(i);
         while (row[1] > top + pageHeight) {
            top = row[0] > top ? row[0] : top + pageHeight;
            starts.add(Integer.valueOf(top));
         }
      }
      int[] result = new int[starts.size()];
      for (int i = 0; i < result.length; i++) {
         result[i] = ((Integer)starts.get(i)).intValue();
      }
      return result;
   }
}
