package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A container for the properties of the extended markup tags
 */
public class CustomXMLTagsGrammarSpecification {
   public static final String EMPTY_TAG = "";
   public static final String BLOCK_TAG = "";
   public static final String INLINE_TAG = "";

   static Hashtable tagsMap = new Hashtable();
   static Hashtable emptyTagsComponentMap = new Hashtable();
   static Hashtable tagsRendingModesMap = new Hashtable();

   static boolean treatAllBlockTagsAsBlocks = false;
   public static boolean isTreatAllBlockTagsAsBlocks() {
      return treatAllBlockTagsAsBlocks;
   }
   public static void setTreatAllBlockTagsAsBlocks(boolean flag) {
      treatAllBlockTagsAsBlocks = flag;
   }

   /**
    * Getter for original tag name when configured case does not exactly match the tag
    * @param tag  name of tag specified
    * @return the original cased tag (or the tag itself, if no match)
    */
   public static String getOriginalTagName(String tag) {
      try {
         for (Enumeration enumeration = tagsMap.keys(); enumeration.hasMoreElements(); ) {
            String key = (String)enumeration.nextElement();
            if (key.equalsIgnoreCase(tag)) return key;
         }
         return tag;
      } catch (Throwable x) {
         return tag;
      }
   }

   /**
    * Returns whether the given tag is considered as custom markup provided by editor configuration
    * @param tag  the tag name
    * @return true whether it matches
    */
   public static boolean isTagRegistered(String tag) {
      try {
         Boolean isEmpty = (Boolean)tagsMap.get(tag);
         if (isEmpty != null) return true;
         String definedAs = getOriginalTagName(tag);
         if (isEmpty == null && definedAs != null) isEmpty = (Boolean)tagsMap.get(definedAs);
         return isEmpty != null;
      } catch (Throwable x) {
         return false;
      }
   }

   /**
    * Tells whether given tag name is empty or non
    * @param tag the tag name
    * @return true whether provided as empty by editor configuration
    */
   public static boolean isTagEmpty(String tag) {
      Boolean isEmpty = (Boolean)tagsMap.get(tag);
      String definedAs = getOriginalTagName(tag);
      if (isEmpty == null && definedAs != null) isEmpty = (Boolean)tagsMap.get(definedAs);
      if (isEmpty == null) return false;
      return isEmpty;
   }

   /**
    * Provides the rendering mode for given plugin tag
    * @param tag tag name
    * @return true whether rendered as block
    */
   public static boolean isTagRenderingAsBlock(String tag) {
      String renderingMode = (String)tagsRendingModesMap.get(tag);
      if (renderingMode != null && renderingMode.equals(applyXorMask(""))) return true;
      else if (renderingMode != null && renderingMode.equals(applyXorMask(""))) return false;
      else if (isTreatAllBlockTagsAsBlocks()) {
         return !isTagEmpty(tag);
      }
      return false;
   }

   /**
    * Registers a tag in the known grammar pool
    * @param tag tag name
    * @param isEmpty true whether tag has to be declared empty
    */
   public static void registerCustomXMLTag(String tag, boolean isEmpty) {
      tagsMap.put(tag, new Boolean(isEmpty));
   }

   /**
    * Registers the rendering mode of a tag
    * @param tag tag name
    * @param mode the rendering mode of the tag
    */
   public static void registerCustomXMLTagRenderingType(String tag, String mode) {
      tagsRendingModesMap.put(tag, mode);
   }

   /**
    * Registers the representation of an empty tag element
    * @param tag   the tag name
    * @param object the representation component
    */
   public static void registerEmptyCustomXMLTagComponentRepresentation(String tag, String object) {
      emptyTagsComponentMap.put(tag, object);
   }

   /**
    * Provides the 'extended' grammar
    * @return a map containing the list of tags
    */
   public static Hashtable getGrammarSpecification() {
      return tagsMap;
   }
   /**
    * Provides the 'extended' rendering mode specification
    * @return a map containing the list of tags
    */
   public static Hashtable getRenderingModesSpecification() {
      return tagsRendingModesMap;
   }

   /**
    * Provides the 'extended' grammar
    * @return a map containing the list of tags + components
    */
   static Hashtable getGrammarComponentMapping() {
      return emptyTagsComponentMap;
   }
   private static String applyXorMask(String input) {
      char[] value = input.toCharArray();
      int length = value.length;
      for (int i = 0; i < length; i++) {
         value[i] = (char)(value[i] ^ (i % 5 == 0 ? 0x5e :
               i % 5 == 1 ? 0x33 : i % 5 == 2 ? 0x5e : i % 5 == 3 ? 0x74 : 0x6d));
      }
      return new String(value);
   }
}
