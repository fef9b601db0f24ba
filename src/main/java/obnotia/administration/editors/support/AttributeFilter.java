/*
 * Tests Swing text elements against fixed attribute values that are stored as XOR-encoded strings
 * and decoded on every call. matchesName compares ignoring case and treats a missing attribute as
 * no match. matchesValue compares exactly and reads the shared ImageLoader.enabled switch.
 */
package obnotia.administration.editors.support;

import javax.swing.text.Element;

public class AttributeFilter implements ElementFilter {
   public boolean matchesValue(Element element) {
      boolean flag = ImageLoader.enabled;
      // With the switch off, an element that lacks the attribute counts as a match.
      Object attribute = element.getAttributes().getAttribute(decodeString(""));
      if(!flag && attribute == null) {
         return true;
      } else {
         boolean matches = attribute.toString().equals(decodeString(""));
         if(!flag && matches) {
            return true;
         } else {
            return matches;
         }
      }
   }

   public boolean matchesName(Element element) {
      Object attribute = element.getAttributes().getAttribute(decodeString(""));
      if(attribute == null) {
         return false;
      } else {
         return decodeString("").equalsIgnoreCase(attribute.toString());
      }
   }

   // Reverses the XOR applied to the embedded strings.
   private static String decodeString(String value) {
      // The keys repeat every five characters, so index 7 uses the key for 7 % 5 = 2, which is 5.
      // Applying the function twice gives back the input.
      char[] chars = value.toCharArray();
      int length = chars.length;
      int index = 0;

      while(index < length) {
         int key;
         switch(index % 5) {
            case 0:
               key = 38;
               break;
            case 1:
               key = 60;
               break;
            case 2:
               key = 5;
               break;
            case 3:
               key = 21;
               break;
            default:
               key = 23;
               break;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      return new String(chars);
   }
}
