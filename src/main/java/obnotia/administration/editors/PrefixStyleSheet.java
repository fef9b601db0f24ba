/*
 * Style sheet that keeps only some CSS declarations. An attribute is stored as a raw string only
 * when a prefix test on HTMLEditor.htmlPrefix and a test on the key's lowercase name both pass.
 * Every other attribute is dropped and never reaches the base StyleSheet conversion.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

class PrefixStyleSheet extends StyleSheet {
	PrefixStyleSheet(CssInliner ctx) {
		host=ctx;
	}

	//StyleSheet
	public void addCSSAttribute(MutableAttributeSet attr,CSS.Attribute key,String value) {
		if(HTMLEditor.htmlPrefix.startsWith(decodeString("")))
			if(key!=null&&key.toString().toLowerCase().startsWith(decodeString("")))
				attr.addAttribute(key,value);
	}
	private final CssInliner host;
	/**
	 * Cyclic XOR over a five-entry key; applying it twice gives back the original text.
	 */
	private static String decodeString(String s) {
    char[] enryption={'y',0x36,'n',1,'S'}, original=s.toCharArray();
    for(int j=0;j<original.length;j++) {
       original[j]^=enryption[j%5];
    }
     return new String(original);
	}
}
