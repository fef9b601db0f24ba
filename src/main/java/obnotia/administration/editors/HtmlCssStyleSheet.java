/*
 * Extends the Swing StyleSheet so that CSS declarations read by the HTML editor are stored in an
 * attribute set under the editor's own HtmlKeys and StyleKeys entries and under plain string keys,
 * besides or instead of the standard CSS attributes. addCSSAttribute is the hub. It tests the
 * attribute and its value against a fixed sequence of cases, and most cases write their keys and
 * return, so the order of the tests decides which handling an attribute gets. Only what no case
 * claims reaches the superclass conversion at the end. Margin and padding shorthands are split
 * into four sides by token count, and background references are resolved against baseUrl or, when
 * that is null, the sheet's own base. Static helpers map point sizes onto the seven-entry
 * fontSizes table and back, and three small string tests back the comparisons.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

public class HtmlCssStyleSheet extends StyleSheet {

  /**
   * Base for resolving relative background references; while it is null the sheet's getBase() is
   * used instead, both in the background shorthand case and in the background-image case.
   */
  URL baseUrl = null;

  // used for font size conversion
  static int[] fontSizes = {
    8, 10, 12, 14, 18, 24, 36
  };

  /**
   * Builds a hex string from getRGB, whose top byte is alpha. With EditorUtils.flag at 0, an
   * eight-digit result loses its first two digits: opaque red gives getRGB 0xffff0000, then
   * "ffff0000", then "ff0000". toHexString drops leading zeros, so a colour with alpha below 0x10
   * yields fewer than eight digits and nothing is cut; transparent blue, for example, gives "ff".
   * With any other flag value all digits are kept. No leading '#' is added in either case.
   */
  String colorToHex(Color color) {
    String hexString = Integer.toHexString(color.getRGB());
    String colorstr = hexString;
    if(EditorUtils.flag == 0) {
      if(hexString.length() == 8) {
        hexString = hexString.substring(2);
      }
      colorstr = "" + hexString;
    }

    return colorstr;
  }

  /**
   * Hands the pair straight to the superclass conversion, bypassing every special case of the
   * override below, so the caller gets the stock Swing result for that one attribute.
   */
  public void addStyle(MutableAttributeSet mutableAttributeSet, CSS.Attribute attribute, String string) {
    super.addCSSAttribute(mutableAttributeSet,attribute,string);
  }

  /**
   * Stores one CSS declaration in the given set. The cases are tried top to bottom and the first
   * one that returns decides what is stored, so moving a case changes behaviour. For example,
   * width and height are first tried for the pixel keys and reach their later cases only when that
   * first test does not return. stringValue is trimmed or searched without a null test on many
   * paths, such as the width check just before the try block, so callers must pass a non-null
   * value. Failures inside the try block are swallowed and leave the set holding whatever was
   * added before the failure.
   */
  public void addCSSAttribute(MutableAttributeSet mutableAttributeSet, CSS.Attribute attribute, String stringValue) {

    // When the editor's current text passes three prefix tests and the attribute's lower-cased
    // name starts with a given prefix, the value is kept as the raw string under the CSS attribute
    // key and none of the later cases run.
    if(startsWithKnown(HTMLEditor.currentText, decodeString("")) &&
       startsWithKnown(HTMLEditor.currentText, decodeString("")) &&
       startsWithKnown(HTMLEditor.currentText, "")) {
      // The attribute may be null here, so it is tested before toString is called on it.
      if(attribute != null) {
        if(startsWithKnown(attribute.toString().toLowerCase(), decodeString(""))) {
          // Storing the string itself skips the conversion the superclass would apply, so readers
          // of this key get text rather than a parsed CSS value.
          mutableAttributeSet.addAttribute(attribute,stringValue);
          return;
        }
      }
    }

    // Font, font-size and font-family values that contain this fixed text are dropped, and nothing
    // at all is added for them.
    if((attribute == CSS.Attribute.FONT ||
        attribute == CSS.Attribute.FONT_SIZE ||
        attribute == CSS.Attribute.FONT_FAMILY) && has(stringValue, decodeString(""))) {
      return;
    }

    // A text-align value equal to this fixed text, ignoring case, is dropped; the null test comes
    // first because equalsIgnoreCase is called on stringValue itself.
    if(attribute == CSS.Attribute.TEXT_ALIGN && stringValue != null && stringValue.equalsIgnoreCase(decodeString(""))) {
      return;
    }

    // Each side padding is stored under both its HtmlKeys and its StyleKeys entry and is not
    // passed to the superclass, so the set holds no converted CSS padding for it. When the value
    // contains the fixed text, a copy with that text removed is also stored under a plain string
    // key.
    if (attribute == CSS.Attribute.PADDING_RIGHT) {
      mutableAttributeSet.addAttribute(HtmlKeys.ATTR_PADDING_RIGHT,stringValue);
      mutableAttributeSet.addAttribute(StyleKeys.ATTR_PADDING_RIGHT,stringValue);
      if(has(stringValue, decodeString(""))) {
        mutableAttributeSet.addAttribute(decodeString(""),EditorUtils.replace(stringValue,decodeString(""),""));
      }
      return;
    }

    // Width ends here only when EditorUtils.flag is 0 and getFloatFromString yields -1; it is then
    // kept as raw text under ATTR_PIXEL_WIDTH alone. Any other result falls through to the later
    // width cases.
    if (attribute == CSS.Attribute.WIDTH) {
      float fWidth = EditorUtils.getFloatFromString(stringValue);
      if(EditorUtils.flag == 0) {
        if(fWidth == -1) {
          mutableAttributeSet.addAttribute(HtmlKeys.ATTR_PIXEL_WIDTH,stringValue);
          return;
        }
      }
    }

    // Height gets the same treatment as width, using ATTR_PIXEL_HEIGHT; when it falls through, it
    // meets the height case further down.
    if (attribute == CSS.Attribute.HEIGHT) {
      float fWidth = EditorUtils.getFloatFromString(stringValue);
      if(EditorUtils.flag == 0) {
        if(fWidth == -1) {
          mutableAttributeSet.addAttribute(HtmlKeys.ATTR_PIXEL_HEIGHT,stringValue);
          return;
        }
      }
    }

    // The left, top and bottom paddings follow the same pattern as the right one, each with its
    // own pair of editor keys and no superclass call.
    if (attribute == CSS.Attribute.PADDING_LEFT) {
      mutableAttributeSet.addAttribute(HtmlKeys.ATTR_PADDING_LEFT,stringValue);
      mutableAttributeSet.addAttribute(StyleKeys.ATTR_PADDING_LEFT,stringValue);
      if(has(stringValue, decodeString(""))) {
        mutableAttributeSet.addAttribute(decodeString(""),EditorUtils.replace(stringValue,decodeString(""),""));
      }
      return;
    }

    if (attribute == CSS.Attribute.PADDING_TOP) {
      mutableAttributeSet.addAttribute(HtmlKeys.ATTR_PADDING_TOP,stringValue);
      mutableAttributeSet.addAttribute(StyleKeys.ATTR_PADDING_TOP,stringValue);
      if(has(stringValue, decodeString(""))) {
        mutableAttributeSet.addAttribute(decodeString(""),EditorUtils.replace(stringValue,decodeString(""),""));
      }
      return;
    }

    if (attribute == CSS.Attribute.PADDING_BOTTOM) {
      mutableAttributeSet.addAttribute(HtmlKeys.ATTR_PADDING_BOTTOM,stringValue);
      mutableAttributeSet.addAttribute(StyleKeys.ATTR_PADDING_BOTTOM,stringValue);
      if(has(stringValue, decodeString(""))) {
        mutableAttributeSet.addAttribute(decodeString(""),EditorUtils.replace(stringValue,decodeString(""),""));
      }
      return;
    }

    // Unlike the side paddings, each side margin is also given to the superclass after the two
    // editor keys, so the set gains the converted CSS margin too. The stripped copy then follows
    // under a plain string key.
    if (attribute == CSS.Attribute.MARGIN_RIGHT) {
      mutableAttributeSet.addAttribute(HtmlKeys.ATTR_MARGIN_RIGHT,stringValue);
      mutableAttributeSet.addAttribute(StyleKeys.ATTR_MARGIN_RIGHT, stringValue);
      super.addCSSAttribute(mutableAttributeSet,attribute,stringValue);
      if(has(stringValue, decodeString(""))) {
        mutableAttributeSet.addAttribute(decodeString(""),EditorUtils.replace(stringValue,decodeString(""),""));
      }
      return;
    }

    if (attribute == CSS.Attribute.MARGIN_LEFT) {
      mutableAttributeSet.addAttribute(HtmlKeys.ATTR_MARGIN_LEFT,stringValue);
      mutableAttributeSet.addAttribute(StyleKeys.ATTR_MARGIN_LEFT, stringValue);
      super.addCSSAttribute(mutableAttributeSet,attribute,stringValue);
      if(has(stringValue, decodeString(""))) {
        mutableAttributeSet.addAttribute(decodeString(""),EditorUtils.replace(stringValue,decodeString(""),""));
      }
      return;
    }

    if (attribute == CSS.Attribute.MARGIN_TOP) {
      mutableAttributeSet.addAttribute(HtmlKeys.ATTR_MARGIN_TOP,stringValue);
      mutableAttributeSet.addAttribute(StyleKeys.ATTR_MARGIN_TOP, stringValue);
      super.addCSSAttribute(mutableAttributeSet,attribute,stringValue);
      if(has(stringValue, decodeString(""))) {
        mutableAttributeSet.addAttribute(decodeString(""),EditorUtils.replace(stringValue,decodeString(""),""));
      }
      return;
    }

    if (attribute == CSS.Attribute.MARGIN_BOTTOM) {
      mutableAttributeSet.addAttribute(HtmlKeys.ATTR_MARGIN_BOTTOM,stringValue);
      mutableAttributeSet.addAttribute(StyleKeys.ATTR_MARGIN_BOTTOM, stringValue);
      super.addCSSAttribute(mutableAttributeSet,attribute,stringValue);
      if(has(stringValue, decodeString(""))) {
        mutableAttributeSet.addAttribute(decodeString(""),EditorUtils.replace(stringValue,decodeString(""),""));
      }
      return;
    }

    // The margin shorthand keeps the trimmed whole under ATTR_MARGIN, strips the fixed text and
    // records in bExt that it was present, then spreads the tokens over the StyleKeys sides only.
    // The superclass is never called, so no converted CSS margin is added. An empty value gives no
    // tokens, the loop does not run, and only ATTR_MARGIN is stored.
    if (attribute == CSS.Attribute.MARGIN) {
      stringValue = stringValue.trim();
      mutableAttributeSet.addAttribute(HtmlKeys.ATTR_MARGIN,stringValue);
      boolean bExt = false;
      if(has(stringValue, decodeString(""))) {
        stringValue = EditorUtils.replace(stringValue,decodeString(""),"");
        bExt = true;
      }
      // Only spaces separate tokens, so values separated by a tab stay joined in one token.
      StringTokenizer st = new StringTokenizer(stringValue," ");
      // The side order matches the CSS shorthand (top, right, bottom, left), and the index choices
      // in each branch below rely on it.
      StyleKeys[] attr = {StyleKeys.ATTR_MARGIN_TOP,StyleKeys.ATTR_MARGIN_RIGHT,StyleKeys.ATTR_MARGIN_BOTTOM,StyleKeys.ATTR_MARGIN_LEFT};
      int i = 0;
      int count = st.countTokens();
      // More than four tokens are handled as the four-value form. The loop stops once i reaches
      // four, so "1 2 3 4 5" stores 1 to 4 and ignores the 5.
      if(count > 4) {
        count = 4;
      }
      // 4 values: top right bottom left, 3: top, right/left, bottom, 2: top/bottom right/left, 1: all
      while(st.hasMoreTokens() && i<attr.length) {
        String val = st.nextToken();
        // Four values: each pass stores one token on the next side and advances i, so "1 2 3 4"
        // gives top 1, right 2, bottom 3, left 4.
        if(count == 4) {
          mutableAttributeSet.addAttribute(attr[i],val);
          // With bExt set, a copy also goes under a plain string key made from the lower-cased key
          // name plus a fixed suffix.
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[i].toString().toLowerCase()+ decodeString(""),val);
          }
          i++;
        }
        else if(count == 2) {
          mutableAttributeSet.addAttribute(attr[0],val);
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[0].toString().toLowerCase()+ decodeString(""),val);
          }
          mutableAttributeSet.addAttribute(attr[2],val);
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[2].toString().toLowerCase()+ decodeString(""),val);
          }
          val = st.nextToken();
          mutableAttributeSet.addAttribute(attr[1],val);
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[1].toString().toLowerCase()+ decodeString(""),val);
          }
          mutableAttributeSet.addAttribute(attr[3],val);
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[3].toString().toLowerCase()+ decodeString(""),val);
          }
          return;
        }
        else if(count == 1) {
          mutableAttributeSet.addAttribute(attr[0],val);
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[0].toString().toLowerCase()+ decodeString(""),val);
          }
          mutableAttributeSet.addAttribute(attr[1],val);
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[1].toString().toLowerCase()+ decodeString(""),val);
          }
          mutableAttributeSet.addAttribute(attr[2],val);
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[2].toString().toLowerCase()+ decodeString(""),val);
          }
          mutableAttributeSet.addAttribute(attr[3],val);
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[3].toString().toLowerCase()+ decodeString(""),val);
          }
          return;
        }
        else if(count == 3) {
          mutableAttributeSet.addAttribute(attr[0],val);
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[0].toString().toLowerCase()+ decodeString(""),val);
          }
          val = st.nextToken();
          mutableAttributeSet.addAttribute(attr[1],val);
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[1].toString().toLowerCase()+ decodeString(""),val);
          }
          mutableAttributeSet.addAttribute(attr[3],val);
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[3].toString().toLowerCase()+ decodeString(""),val);
          }
          val = st.nextToken();
          mutableAttributeSet.addAttribute(attr[2],val);
          if(bExt) {
            mutableAttributeSet.addAttribute(attr[2].toString().toLowerCase()+ decodeString(""),val);
          }
          return;
        }
      }
      // Reached after the four-value loop ends, or at once when there were no tokens at all.
      return;
    }

    // The background shorthand keeps the original text. If the value contains the fixed text, it
    // takes the unquoted reference and, unless that starts with a given prefix, resolves it
    // against baseUrl or getBase().
    if (attribute == CSS.Attribute.BACKGROUND) {
      String originalValue = stringValue;
      if(has(stringValue, decodeString(""))) {
        String strImageUrl = EditorUtils.unquote(stringValue);
        if(startsWithKnown(strImageUrl, decodeString(""))) {
          // nothing to resolve
        }
        else {
          try {
            URL imageURL = null;
            if(baseUrl != null) {
              imageURL = new URL(baseUrl,strImageUrl);
            }
            else {
              imageURL = new URL(getBase(),strImageUrl);
            }
            // The rebuilt value keeps the text up to four characters past the fixed text, then the
            // resolved URL, then the tail of the original. stringValue is assigned only after all
            // of this succeeds, so any failure, such as a malformed reference or a null base for a
            // relative one, is swallowed and leaves the value unchanged.
            stringValue = stringValue.substring(0,stringValue.indexOf(decodeString("")) + 4) +
               imageURL.toString() + "" + stringValue.substring(stringValue.indexOf("",stringValue.indexOf(decodeString(""))) + 1);
          }
          catch(Throwable t) {
            // ignore
          }
        }
      }
      // The possibly resolved text goes under StyleKeys.ATTR_BACKGROUND and the untouched original
      // goes under the CSS key as a raw string; the superclass never sees the shorthand here.
      mutableAttributeSet.addAttribute(StyleKeys.ATTR_BACKGROUND, stringValue);
      mutableAttributeSet.addAttribute(attribute, originalValue);
      return;
    }

    // Same kind of rule as the first case, but with a null test on the current text and a single
    // prefix test on it.
    if(HTMLEditor.currentText != null &&
       startsWithKnown(HTMLEditor.currentText, decodeString("")) &&
       attribute != null && startsWithKnown(attribute.toString().toLowerCase(), decodeString(""))) {
      mutableAttributeSet.addAttribute(attribute,stringValue);
      return;
    }

    // A height that parses (getFloatFromString not -1) goes to the superclass as written. If it
    // also contains the fixed text, the parsed number is stored as a string under a plain key, so
    // a parsed 12 is stored as "12.0".
    if(attribute == CSS.Attribute.HEIGHT) {
      boolean bMatch = has(stringValue, decodeString(""));
      float width = EditorUtils.getFloatFromString(stringValue);
      if(width != -1) {
        super.addCSSAttribute(mutableAttributeSet,attribute,stringValue);
        if(bMatch) {
          mutableAttributeSet.addAttribute(decodeString(""),width + "");
        }
        return;
      }
    }

    if(attribute == CSS.Attribute.PADDING_TOP) {
      boolean bMatch = has(stringValue, decodeString(""));
      float width = EditorUtils.getFloatFromString(stringValue);
      if(width != -1) {
        super.addCSSAttribute(mutableAttributeSet,attribute,width + "");
        if(bMatch) {
          mutableAttributeSet.addAttribute(decodeString(""),width + "");
        }
        return;
      }
    }

    // The value goes to the superclass with no return. It therefore runs on through the later
    // checks and ends at the background-position case inside the try block, which returns before
    // the final superclass call.
    if(attribute == CSS.Attribute.BACKGROUND_POSITION) {
      super.addCSSAttribute(mutableAttributeSet,attribute,stringValue);
      if(has(stringValue, decodeString(""))) {
        mutableAttributeSet.addAttribute(decodeString(""),stringValue);
      }
    }

    // A width equal to this fixed text, after trimming and ignoring case, adds nothing.
    if(stringValue.trim().equalsIgnoreCase(decodeString("")) && attribute == CSS.Attribute.WIDTH) {
      return;
    }

    // A width that parses goes to the superclass as written, and the parsed number goes as a
    // string under a plain key when the fixed text is present. An unparsed width falls on toward
    // the final superclass call.
    if(attribute == CSS.Attribute.WIDTH) {
      float width = EditorUtils.getFloatFromString(stringValue);
      if(width != -1) {
        super.addCSSAttribute(mutableAttributeSet,attribute,stringValue);
        if(has(stringValue, decodeString(""))) {
          mutableAttributeSet.addAttribute(decodeString(""),width + "");
        }
        return;
      }
    }

    if(has(stringValue.trim(), decodeString(""))) {
      if(attribute == CSS.Attribute.PADDING_BOTTOM ||
         attribute == CSS.Attribute.PADDING_TOP ||
         attribute == CSS.Attribute.PADDING_RIGHT ||
         attribute == CSS.Attribute.PADDING_LEFT) {
        mutableAttributeSet.addAttribute(HtmlKeys.fromAttribute(attribute),stringValue);
        return;
      }
    }

    if(stringValue.trim().equalsIgnoreCase(decodeString(""))) {
      if(attribute == CSS.Attribute.MARGIN_LEFT || attribute == CSS.Attribute.MARGIN_RIGHT) {
        mutableAttributeSet.addAttribute(HtmlKeys.fromAttribute(attribute),stringValue);
        return;
      }
    }

    if(has(stringValue.trim(), "") || has(stringValue.trim(), decodeString(""))) {
      if(attribute == CSS.Attribute.MARGIN_LEFT ||
         attribute == CSS.Attribute.MARGIN_RIGHT ||
         attribute == CSS.Attribute.MARGIN_TOP ||
         attribute == CSS.Attribute.MARGIN_BOTTOM ||
         attribute == CSS.Attribute.PADDING_RIGHT ||
         attribute == CSS.Attribute.PADDING_LEFT ||
         attribute == CSS.Attribute.PADDING_TOP ||
         attribute == CSS.Attribute.PADDING_BOTTOM) {
        mutableAttributeSet.addAttribute(HtmlKeys.fromAttribute(attribute),stringValue);
        return;
      }
    }

    if(has(stringValue.trim(), decodeString(""))) {
      if(attribute == CSS.Attribute.MARGIN_BOTTOM ||
         attribute == CSS.Attribute.MARGIN_TOP ||
         attribute == CSS.Attribute.MARGIN_RIGHT ||
         attribute == CSS.Attribute.MARGIN_LEFT) {
        mutableAttributeSet.addAttribute(HtmlKeys.fromAttribute(attribute),stringValue);
        return;
      }
    }

    // From here on, any Throwable, whether from URL building, token reads or the superclass
    // conversion, ends the method quietly; keys added before the failure stay in the set.
    try {
      // A value equal to this fixed text is swapped for a fixed replacement, one for
      // background-color and another for color, before the later cases see it.
      if(stringValue.equalsIgnoreCase(decodeString(""))) {
        if(attribute == CSS.Attribute.BACKGROUND_COLOR) {
          stringValue = decodeString("");
        }
        else if(attribute == CSS.Attribute.COLOR) {
          stringValue = decodeString("");
        }
      }

      // The list-style shorthand is split on spaces and never stored whole. A token with a given
      // prefix goes to LIST_STYLE_IMAGE, a token equal to one of twelve fixed names goes to
      // LIST_STYLE_TYPE, and any other token is ignored.
      if(attribute == CSS.Attribute.LIST_STYLE) {
        StringTokenizer st = new StringTokenizer(stringValue," ");
        while(st.hasMoreTokens()) {
          String token = st.nextToken();
          if(startsWithKnown(token.toLowerCase(), decodeString(""))) {
            // The continue keeps a token that was taken as an image from also being tested against
            // the type names.
            super.addCSSAttribute(mutableAttributeSet,CSS.Attribute.LIST_STYLE_IMAGE,token);
            continue;
          }
          if(token.toLowerCase().equals(decodeString("")) || token.toLowerCase().equals(decodeString("")) || token.toLowerCase().equals(decodeString("")) ||
             token.toLowerCase().equals(decodeString("")) || token.toLowerCase().equals(decodeString("")) || token.toLowerCase().equals(decodeString("")) ||
             token.toLowerCase().equals(decodeString("")) || token.toLowerCase().equals(decodeString("")) || token.toLowerCase().equals(decodeString("")) ||
             token.toLowerCase().equals(decodeString("")) || token.toLowerCase().equals(decodeString("")) || token.toLowerCase().equals(decodeString(""))) {
            super.addCSSAttribute(mutableAttributeSet,CSS.Attribute.LIST_STYLE_TYPE,token);
          }
        }
        return;
      }

      // The padding shorthand keeps the trimmed whole as a raw string under the CSS padding key
      // itself, unlike the margin shorthand. It then splits the value with the same top, right,
      // bottom, left rules onto the StyleKeys sides, with no superclass call for them. For
      // example, "4px 8px" gives top and bottom 4px, right and left 8px.
      if(attribute == CSS.Attribute.PADDING) {
        stringValue = stringValue.trim();
        mutableAttributeSet.addAttribute(attribute,stringValue);
        boolean bExt = false;
        if(has(stringValue, decodeString(""))) {
          stringValue = EditorUtils.replace(stringValue,decodeString(""),"");
          bExt = true;
        }

        StringTokenizer st = new StringTokenizer(stringValue," ");
        StyleKeys[] attr = {StyleKeys.ATTR_PADDING_TOP,StyleKeys.ATTR_PADDING_RIGHT,StyleKeys.ATTR_PADDING_BOTTOM,StyleKeys.ATTR_PADDING_LEFT};
        int i = 0;
        int count = st.countTokens();
        // As for margins, more than four tokens count as four and the rest are left unread.
        if(count > 4) {
          count = 4;
        }
        // 4 values: top right bottom left, 3: top, right/left, bottom, 2: top/bottom right/left, 1: all
        while(st.hasMoreTokens() && i<attr.length) {
          String val = st.nextToken().trim();
          if(count == 4) {
            mutableAttributeSet.addAttribute(attr[i],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[i].toString().toLowerCase()+ decodeString(""),val);
            }
            i++;
          }
          else if(count == 2) {
            mutableAttributeSet.addAttribute(attr[0],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[0].toString().toLowerCase()+ decodeString(""),val);
            }
            mutableAttributeSet.addAttribute(attr[2],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[2].toString().toLowerCase()+ decodeString(""),val);
            }
            val = st.nextToken();
            mutableAttributeSet.addAttribute(attr[1],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[1].toString().toLowerCase()+ decodeString(""),val);
            }
            mutableAttributeSet.addAttribute(attr[3],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[3].toString().toLowerCase()+ decodeString(""),val);
            }
            return;
          }
          else if(count == 1) {
            mutableAttributeSet.addAttribute(attr[0],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[0].toString().toLowerCase()+ decodeString(""),val);
            }
            mutableAttributeSet.addAttribute(attr[1],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[1].toString().toLowerCase()+ decodeString(""),val);
            }
            mutableAttributeSet.addAttribute(attr[2],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[2].toString().toLowerCase()+ decodeString(""),val);
            }
            mutableAttributeSet.addAttribute(attr[3],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[3].toString().toLowerCase()+ decodeString(""),val);
            }
            return;
          }
          else if(count == 3) {
            mutableAttributeSet.addAttribute(attr[0],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[0].toString().toLowerCase()+ decodeString(""),val);
            }
            val = st.nextToken();
            mutableAttributeSet.addAttribute(attr[1],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[1].toString().toLowerCase()+ decodeString(""),val);
            }
            mutableAttributeSet.addAttribute(attr[3],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[3].toString().toLowerCase()+ decodeString(""),val);
            }
            val = st.nextToken();
            mutableAttributeSet.addAttribute(attr[2],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[2].toString().toLowerCase()+ decodeString(""),val);
            }
            return;
          }
        }
        return;
      }

      if (attribute == CSS.Attribute.PADDING) {
        stringValue = stringValue.trim();
        boolean bExt = false;
        if(has(stringValue, decodeString(""))) {
          stringValue = EditorUtils.replace(stringValue,decodeString(""),"");
          bExt = true;
        }

        StringTokenizer st = new StringTokenizer(stringValue," ");
        CSS.Attribute[] attr = {CSS.Attribute.PADDING_TOP,CSS.Attribute.PADDING_RIGHT,CSS.Attribute.PADDING_BOTTOM,CSS.Attribute.PADDING_LEFT};
        int i = 0;
        int count = st.countTokens();
        if(count > 4) {
          count = 4;
        }
        while(st.hasMoreTokens() && i<attr.length) {
          String val = st.nextToken().trim();
          if(count == 4) {
            addCSSAttribute(mutableAttributeSet,attr[i],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[i].toString().toLowerCase()+ decodeString(""),val);
            }
            i++;
          }
          else if(count == 2) {
            addCSSAttribute(mutableAttributeSet,attr[0],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[0].toString().toLowerCase()+ decodeString(""),val);
            }
            addCSSAttribute(mutableAttributeSet,attr[2],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[2].toString().toLowerCase()+ decodeString(""),val);
            }
            val = st.nextToken();
            addCSSAttribute(mutableAttributeSet,attr[1],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[1].toString().toLowerCase()+ decodeString(""),val);
            }
            addCSSAttribute(mutableAttributeSet,attr[3],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[3].toString().toLowerCase()+ decodeString(""),val);
            }
          }
          else if(count == 1) {
            addCSSAttribute(mutableAttributeSet,attr[0],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[0].toString().toLowerCase()+ decodeString(""),val);
            }
            addCSSAttribute(mutableAttributeSet,attr[1],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[1].toString().toLowerCase()+ decodeString(""),val);
            }
            addCSSAttribute(mutableAttributeSet,attr[2],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[2].toString().toLowerCase()+ decodeString(""),val);
            }
            addCSSAttribute(mutableAttributeSet,attr[3],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[3].toString().toLowerCase()+ decodeString(""),val);
            }
          }
          else if(count == 3) {
            addCSSAttribute(mutableAttributeSet,attr[0],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[0].toString().toLowerCase()+ decodeString(""),val);
            }
            val = st.nextToken();
            addCSSAttribute(mutableAttributeSet,attr[1],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[1].toString().toLowerCase()+ decodeString(""),val);
            }
            addCSSAttribute(mutableAttributeSet,attr[3],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[3].toString().toLowerCase()+ decodeString(""),val);
            }
            val = st.nextToken();
            addCSSAttribute(mutableAttributeSet,attr[2],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[2].toString().toLowerCase()+ decodeString(""),val);
            }
          }
        }
        return;
      }

      if (attribute == CSS.Attribute.MARGIN) {
        stringValue = stringValue.trim();
        boolean bExt = false;
        int ind = stringValue.indexOf(decodeString(""));
        if(ind != -1) {
          stringValue = EditorUtils.replace(stringValue,decodeString(""),"");
          bExt = true;
        }

        StringTokenizer st = new StringTokenizer(stringValue," ");
        CSS.Attribute[] attr = {CSS.Attribute.MARGIN_TOP,CSS.Attribute.MARGIN_RIGHT,CSS.Attribute.MARGIN_BOTTOM,CSS.Attribute.MARGIN_LEFT};
        int i = 0;
        int count = st.countTokens();
        if(count > 4) {
          count = 4;
        }
        while(st.hasMoreTokens() && i<attr.length) {
          String val = st.nextToken();
          if(count == 4) {
            addCSSAttribute(mutableAttributeSet,attr[i],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[i].toString().toLowerCase()+ decodeString(""),val);
            }
            i++;
          }
          else if(count == 2) {
            addCSSAttribute(mutableAttributeSet,attr[0],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[0].toString().toLowerCase()+ decodeString(""),val);
            }
            addCSSAttribute(mutableAttributeSet,attr[2],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[2].toString().toLowerCase()+ decodeString(""),val);
            }
            val = st.nextToken();
            addCSSAttribute(mutableAttributeSet,attr[1],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[1].toString().toLowerCase()+ decodeString(""),val);
            }
            addCSSAttribute(mutableAttributeSet,attr[3],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[3].toString().toLowerCase()+ decodeString(""),val);
            }
          }
          else if(count == 1) {
            addCSSAttribute(mutableAttributeSet,attr[0],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[0].toString().toLowerCase()+ decodeString(""),val);
            }
            addCSSAttribute(mutableAttributeSet,attr[1],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[1].toString().toLowerCase()+ decodeString(""),val);
            }
            addCSSAttribute(mutableAttributeSet,attr[2],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[2].toString().toLowerCase()+ decodeString(""),val);
            }
            addCSSAttribute(mutableAttributeSet,attr[3],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[3].toString().toLowerCase()+ decodeString(""),val);
            }
          }
          else if(count == 3) {
            addCSSAttribute(mutableAttributeSet,attr[0],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[0].toString().toLowerCase()+ decodeString(""),val);
            }
            val = st.nextToken();
            addCSSAttribute(mutableAttributeSet,attr[1],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[1].toString().toLowerCase()+ decodeString(""),val);
            }
            addCSSAttribute(mutableAttributeSet,attr[3],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[3].toString().toLowerCase()+ decodeString(""),val);
            }
            val = st.nextToken();
            addCSSAttribute(mutableAttributeSet,attr[2],val);
            if(bExt) {
              mutableAttributeSet.addAttribute(attr[2].toString().toLowerCase()+ decodeString(""),val);
            }
          }
        }
        return;
      }

      // When the value contains the fixed text, that text is removed first. A colour is then
      // parsed by stringToColor and turned into hex by colorToHex, for both the superclass and a
      // plain key, so "#ff0000" becomes "ff0000" when EditorUtils.flag is 0. If stringToColor
      // yields null, colorToHex throws and the catch below ends the call.
      if (stringValue != null && has(stringValue, decodeString(""))) {
        stringValue = EditorUtils.replace(stringValue, decodeString(""), "");
        if(attribute == CSS.Attribute.COLOR) {
          super.addCSSAttribute(mutableAttributeSet,attribute, colorToHex(stringToColor(stringValue)));
          mutableAttributeSet.addAttribute(decodeString(""), colorToHex(stringToColor(stringValue)));
          return;
        }
        // Font, font-size and font-family return after storing the stripped value in both places.
        // Background-position, background-repeat and display do not return and carry on to the
        // cases below.
        if(attribute == CSS.Attribute.FONT) {
          super.addCSSAttribute(mutableAttributeSet,attribute, stringValue);
          mutableAttributeSet.addAttribute(decodeString(""), stringValue);
          return;
        }
        if(attribute == CSS.Attribute.FONT_SIZE) {
          super.addCSSAttribute(mutableAttributeSet,attribute, stringValue);
          mutableAttributeSet.addAttribute(decodeString(""), stringValue);
          return;
        }
        if(attribute == CSS.Attribute.FONT_FAMILY) {
          super.addCSSAttribute(mutableAttributeSet,attribute, stringValue);
          mutableAttributeSet.addAttribute(decodeString(""), stringValue);
          return;
        }
        if (attribute == CSS.Attribute.BACKGROUND_POSITION) {
          super.addCSSAttribute(mutableAttributeSet,attribute, stringValue);
          mutableAttributeSet.addAttribute(decodeString(""), stringValue);
        }
        if (attribute == CSS.Attribute.BACKGROUND_REPEAT) {
          super.addCSSAttribute(mutableAttributeSet,attribute, stringValue);
          mutableAttributeSet.addAttribute(decodeString(""), stringValue);
        }
        if (attribute == CSS.Attribute.DISPLAY) {
          super.addCSSAttribute(mutableAttributeSet,attribute, stringValue);
          mutableAttributeSet.addAttribute(decodeString(""), stringValue);
        }
      }

      // The fixed-text test runs on a lower-cased copy, but the reference is unquoted from the
      // original-case text. That reference is then replaced in stringValue by its URL resolved
      // against baseUrl or getBase(); a malformed reference throws into the catch and nothing is
      // stored.
      if (attribute == CSS.Attribute.BACKGROUND_IMAGE || attribute == CSS.Attribute.BACKGROUND) {
        String strUrl = stringValue.toLowerCase();
        if(has(strUrl, decodeString(""))) {
          strUrl = EditorUtils.unquote(stringValue);
          // resolve the url against the base
          if(baseUrl != null) {
            stringValue = EditorUtils.replace(stringValue,strUrl,new URL(baseUrl,strUrl).toString());
          }
          else {
            URL imageURL = new URL(getBase(),strUrl);
            stringValue = EditorUtils.replace(stringValue,strUrl,imageURL.toString());
          }
        }
        // Background-image is stored only under HtmlKeys.ATTR_BACKGROUND_IMAGE and is never
        // converted by the superclass.
        if(attribute == CSS.Attribute.BACKGROUND_IMAGE) {
          mutableAttributeSet.addAttribute(HtmlKeys.ATTR_BACKGROUND_IMAGE,stringValue);
          return;
        }
      }

      // Background-position always stops here, skipping the final superclass call; a null value
      // returns before the substring test.
      if (attribute == CSS.Attribute.BACKGROUND_POSITION) {
        if(stringValue == null) {
          return;
        }
        if(has(stringValue, "")) {
          mutableAttributeSet.addAttribute(decodeString(""),stringValue);
        }
        return;
      }

      if (attribute == CSS.Attribute.BACKGROUND) {
        StringTokenizer st = new StringTokenizer(stringValue, " ");
        while(st.hasMoreTokens()) {
          String tok = st.nextToken();
          if(startsWithKnown(tok.toLowerCase(), decodeString("")) || startsWithKnown(tok.toLowerCase(), decodeString(""))) {
            tok = tok.substring(4, tok.length() - 1);
            new URL(getBase(), tok);
            continue;
          }

          if (startsWithKnown(tok.toLowerCase(), "") ||
              tok.toLowerCase().equals(decodeString("")) ||
              tok.toLowerCase().equals(decodeString("")) ||
              tok.toLowerCase().equals(decodeString("")) ||
              tok.toLowerCase().equals(decodeString(""))) {
            continue;
          }

          if (tok.toLowerCase().equals(decodeString("")) ||
              tok.toLowerCase().equals(decodeString("")) ||
              tok.toLowerCase().equals(decodeString("")) ||
              tok.toLowerCase().equals(decodeString("")) ||
              tok.toLowerCase().equals(decodeString("")) ||
              tok.toLowerCase().equals(decodeString("")) ||
              endsWithKnown(tok.toLowerCase(), "") ||
              endsWithKnown(tok.toLowerCase(), decodeString(""))) {
            if (st.hasMoreTokens()) {
              mutableAttributeSet.addAttribute(decodeString(""), tok + " " + st.nextToken());
              break;
            }
          }
        }
      }

      // Everything that no case claimed gets the stock Swing conversion. This includes a width or
      // height that got past the pixel-key tests without parsing.
      super.addCSSAttribute(mutableAttributeSet,attribute, stringValue);
      return;
    }
    catch(Throwable t) {
      return;
    }
  }

  /**
   * Returns the 1-based position of the first table size at or above pt. For example, 13 finds 14
   * at index 3 and returns 4, 8 returns 1, and anything above 36 returns -1.
   */
  public static int findSizeIndex(float pt) {
    for (int i=0; i<fontSizes.length; i++) {
      if (pt <= fontSizes[i]) {
        return i+1;
      }
    }
    return -1;
  }

  /**
   * Same scan, but a size above 36 returns 7 (the table length) instead of -1.
   */
  public static int findSizeUpperIndex(float pt) {
    for (int i=0; i<fontSizes.length; i++) {
      if (pt <= fontSizes[i]) {
        return i+1;
      }
    }
    return fontSizes.length;
  }

  /**
   * Same scan and same results as findSizeUpperIndex, including 7 for sizes above 36.
   */
  public static int findSizeLowerIndex(float pt) {
    for (int i=0; i<fontSizes.length; i++) {
      if (pt <= fontSizes[i]) {
        return i+1;
      }
    }
    return fontSizes.length;
  }

  /**
   * Turns an HTML font size into points, and a null gives 0. The two prefixed forms take the
   * number after the first character as an offset from base size 4, added in the first branch and
   * subtracted in the second. An offset of 2 therefore gives getPointSize(6), which is 24, or
   * getPointSize(2), which is 10. A non-numeric offset throws NumberFormatException to the caller.
   */
  public float getPointSize(String relative) {
    if (relative == null) return 0;
    if (startsWithKnown(relative, "")) {
      int relNum = Integer.valueOf(relative.substring(1)).
          intValue();
      return getPointSize(4 + relNum);
    }
    else if (startsWithKnown(relative, "")) {
      int relNum = Integer.valueOf(relative.substring(1)).
          intValue();
      return getPointSize( 4 + -relNum);
    }

    int arr;

    try {
      // Any other value is trimmed, passed through replace and parsed as an integer, and any
      // failure in that step is caught.
      arr = Integer.valueOf(EditorUtils.replace(relative.trim(),"","")).intValue();
    }
    catch(Throwable t) {
      // The fallback size 2 maps to fontSizes[1], which is 10 points.
      arr = 2;
    }
    return getPointSize(arr);
  }

  /**
   * Maps a 1-based HTML size onto fontSizes with clamping: 3 gives 12, 0 or any negative gives 8,
   * and 7 and above give 36.
   */
  public float getPointSize(int arr) {

    int size = arr - 1;
    if ( size < 0)  {
      return fontSizes[0];
    }
    if (size > fontSizes.length-1) {
      return fontSizes[fontSizes.length - 1];
    }
    return fontSizes[size];
  }

  // A hidden text that is empty is not known: it is found in no value (indexOf/startsWith/endsWith of "" would always be).
  private static boolean has(String text, String part) {
    // text must be non-null whenever part is non-empty, because only then is it searched.
    return part.length() > 0 && text.indexOf(part) != -1;
  }

  static boolean startsWithKnown(String text, String prefix) {
    // Package-visible prefix test with the same empty-text rule as has; text must be non-null once
    // the prefix is non-empty.
    return prefix.length() > 0 && text.startsWith(prefix);
  }

  private static boolean endsWithKnown(String text, String suffix) {
    // Suffix form of the same test, with the same null requirement on text.
    return suffix.length() > 0 && text.endsWith(suffix);
  }

  private static String decodeString(String string) {
    // Returns a string of the same length in which each character is XORed with a key picked by
    // its position modulo 5. Positions 0 to 3 use 20, 29, 26 and 39, and position 4 keeps the
    // default 61, so position 7 uses 26 and position 9 uses 61.
    char[] decodedChars = string.toCharArray();
    for( int index = 0; index<decodedChars.length; index++ ) {
      int key = 61;
      switch( index%5 ) {
        case 0: key = 20; break;
        case 1: key = 29; break;
        case 2: key = 26; break;
        case 3: key = 39; break;
      }
      decodedChars[index] ^= key;
    }
    return new String( decodedChars );
  }
}
