package obnotia.common;

import java.awt.Image;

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
  
  public Image getImage(){
     return null;
  }

  public void setContent(Object obj){
    content = obj;
  }

  public static int counter;

  /** Content object of this component */
  Object content;

} // end of PluggableLabel
