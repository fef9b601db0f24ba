package obnotia.administration.printing;

import java.awt.print.PageFormat;

class PageSetupFormat extends PageFormat {
   private final PagePrinter  owner;

   PageSetupFormat(PagePrinter owner) {
      this.owner = owner;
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
