package obnotia.administration.printing;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

class PageSetupFormat extends PageFormat {
   private final PagePrinter  owner;

   PageSetupFormat(PagePrinter owner) {
      this.owner = owner;
      // the paper agrees with the fixed sizes below: a 720 x 720 page with 100 on each side
      Paper paper = new Paper();
      paper.setSize(getWidth(), getHeight());
      paper.setImageableArea(getImageableX(), getImageableY(), getWidth() - 2 * getImageableX(), getHeight() - 2 * getImageableY());
      setPaper(paper);
   }

   public double getWidth() {
      return 720;
   }
   public double getHeight() {
      return 720;
   }
   public double getImageableX() {
      return 100;
   }
   public double getImageableY() {
      return 100;
   }
}
