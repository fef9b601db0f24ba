package obnotia.administration.editors.imaging;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Image observer of a page renderer: the renderer draws decoded bitmaps, so
 * it only has to tell whether an image is still loading.
 */
class RepaintObserver implements ImageObserver {
   private final PageRenderer renderer;

   RepaintObserver(PageRenderer renderer) {
      this.renderer = renderer;
   }

   public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
      return (infoflags & (ALLBITS | ABORT)) == 0;
   }
}
