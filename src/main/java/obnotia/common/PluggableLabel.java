package obnotia.common;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

public class PluggableLabel extends JLabel implements PluggableComponent{

  /** Create a label with specified name.
    * @param s name of the label
    */
  public PluggableLabel(String s){
    super(s);
  }

  public void setMainMenuVisible(boolean param){
  }

  public void setToolbarVisible(boolean param){
  }

  public void setSourceVisible(boolean param){
  }

  public Object getContent(){
    return content;
  }
  
  /** Returns the label as it is painted, at its size (its preferred size
    * while it is not laid out).
    * @return Image
    */
  public Image getImage(){
     if (getWidth() <= 0 || getHeight() <= 0)
        setSize(getPreferredSize());
     BufferedImage image = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()),
           BufferedImage.TYPE_INT_RGB);
     Graphics2D g = image.createGraphics();
     g.setColor(getBackground());
     g.fillRect(0, 0, image.getWidth(), image.getHeight());
     paint(g);
     g.dispose();
     return image;
  }

  public void setContent(Object obj){
    content = obj;
  }

  public static int counter;

  /** Content object of this component */
  Object content;

} // end of PluggableLabel
