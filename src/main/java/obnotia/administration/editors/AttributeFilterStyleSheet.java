/*
 * Style sheet that checks each CSS attribute as it is added. When a test on HTMLEditor.htmlPrefix
 * and a test on the key's lowercase name both pass, the raw string is stored unchanged. A HEIGHT
 * that parses to -1 is kept under HtmlKeys.constantK. Every other attribute goes through the
 * normal StyleSheet conversion.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

class AttributeFilterStyleSheet extends StyleSheet {
	AttributeFilterStyleSheet(HTMLEditorKit ctx) {
		host=ctx;
	}

	//StyleSheet
	public void addCSSAttribute(MutableAttributeSet attr,CSS.Attribute key,String value) {
		// On this path the value string is stored with no CSS conversion, and the early return
		// keeps the base class from adding a converted copy.
		if(HTMLEditor.htmlPrefix.startsWith(decodeString(""))||HTMLEditor.htmlPrefix.startsWith(decodeString(""))) {
			if(key!=null&&key.toString().toLowerCase().startsWith(decodeString(""))) {
				attr.addAttribute(key,value);
				return;
			}
		}
		if(key==CSS.Attribute.HEIGHT) {
			float h=EditorUtils.parseFloat(value);
			// A -1 from EditorUtils.parseFloat sends the raw text to HtmlKeys.constantK instead of
			// the HEIGHT key; a height written as -1 takes the same path.
			if(h==-1) {
				attr.addAttribute(HtmlKeys.constantK,value);
				return;
			}
		}
		super.addCSSAttribute(attr,key,value);
	}
	private final HTMLEditorKit host;
	/**
	 * XORs each character with a five-entry key that repeats every five positions, so applying it
	 * twice gives back the input.
	 */
	private static String decodeString(String s) {
    char[] enryption={'j','T','t','`','R'}, original=s.toCharArray();
    for(int j=0;j<original.length;j++) {
       original[j]^=enryption[j%5];
    }
     return new String(original);
	}
}
