package obnotia.administration.xmlcomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import obnotia.administration.editors.HTMLEditor;

/** This class allows to represent XML element that has no body as an instance of GenericEmptyXMLTagComponent
 */

public class GenericEmptyXMLTagComponent {

   /** element that stores HTML element (represents the associated XML tag) and allows to obtain all elements attributes in runtime*/
   public Element element;
   /** label (at the moment it is not used) */
   public String label;

   public GenericEmptyXMLTagComponent(){}
   /** sets referenced <CODE>Element</CODE> for this instance of class*/
   public void setElement(Element el){element = el;}
   /** returns referenced <CODE>Element</CODE> for this instance of class*/
   public Element getElement(){return element;}
   /** creates an instance of class <CODE>GenericEmptyXMLTagComponent</CODE>*/
   public GenericEmptyXMLTagComponent(String label){
      this.label = label;
   }

   /** Get component associated with instance of <CODE>GenericEmptyXMLTagComponent</CODE>.
     * By default it is implemented as <CODE>JButton</CODE>. Without an <CODE>Element</CODE>
     * the default null component is returned.
     * @see javax.swing.JButton
     *
     * @return <CODE>Component</CODE>
     *
     */
   public Component getComponent(){
      GenericEmptyXMLTagComponent c = this;

      if(c.counter == 0)
         if (c.element != null)
            return getDefaultComponent();
         else c = this;

      return getDefaultNullComponent(decodeString(""));
   }

   /** Get component associated with instance of <CODE>GenericEmptyXMLTagComponent</CODE>.
     * By default it is implemented as <CODE>JButton</CODE> with attribute value for name (case of empty element)
     *
      * @return <CODE>Component</CODE>
     *
     */
   public Component getDefaultComponent(){
      int c = counter;

      JButton b = new JButton(decodeString("")+getElement().getAttributes().getAttribute(StyleConstants.NameAttribute).toString()+decodeString(""));
      b.setUI(new BasicButtonUI ()); // basic ui delegate for button
      b.setBorderPainted(false);
      b.setForeground(Color.blue);
      b.setMargin(new Insets(0,0,0,0));
      b.setPreferredSize(b.getMinimumSize());
      b.setMaximumSize(b.getMinimumSize());

      if (c!=0) HTMLEditor.controlCounter++ ;

      return b;
   }

   /** Creates the component used when no element is set
   */
   Component getDefaultNullComponent(String str){
      int c = counter;

      JButton b = new JButton(decodeString("")+str+decodeString(""));
      b.setUI(new BasicButtonUI ()); // basic ui delegate for button
      b.setBorderPainted(false);
      b.setForeground(Color.blue);
      b.setMargin(new Insets(0,0,0,0));
      b.setPreferredSize(b.getMinimumSize());
      b.setMaximumSize(b.getMinimumSize());

      if (HTMLEditor.controlCounter!=0) c = counter++ ;

      return b;
   }

   /** Decodes an encoded string constant */
   private static String decodeString(String s){
      char[] chars = s.toCharArray();
      int i = 0;
      while (i < chars.length) {
         int key;
         switch (i % 5) {
            case 0: key = 17; break;
            case 1: key = 108; break;
            case 2: key = 3; break;
            case 3: key = 24; break;
            default: key = 82; break;
         }
         chars[i] = (char)(chars[i] ^ key);
         i++;
      }
      return new String(chars);
   }

    /* to serve as counter  */
   public static int counter;
} // class GenericEmptyXMLTagComponent
