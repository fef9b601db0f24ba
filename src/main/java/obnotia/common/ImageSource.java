package obnotia.common;

import java.awt.Image;

/** Provides method for getting Image.
 */
public interface ImageSource
{
  /** Returns the image of this source.
    * @return Image
    */

  public Image getImage();

}
