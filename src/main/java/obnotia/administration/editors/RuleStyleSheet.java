/*
 * Style sheet that stores CSS values as raw strings with no conversion and cleans each rule before
 * parsing. A rule is first normalized by EditorUtils. Four successive replaceAll calls then remove
 * substrings, and only after that does the base StyleSheet parse the rule.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

class RuleStyleSheet extends StyleSheet {
	RuleStyleSheet(CssInliner ctx) {
		host=ctx;
	}

	//StyleSheet
	public void addCSSAttribute(MutableAttributeSet attr,CSS.Attribute key,String value) {
		// The value is stored as written, so readers get back the declaration text instead of the
		// base class's converted value objects.
		attr.addAttribute(key,value);
	}

  public void addRule(String rule) {
    // The removals run in this fixed order on the normalized text, and each one works on the
    // result of the previous one.
    rule=EditorUtils.normalize(rule,"");
    rule=EditorUtils.replaceAll(rule,decodeString(""),"");
		rule=EditorUtils.replaceAll(rule,decodeString(""),"");
    rule=EditorUtils.replaceAll(rule,decodeString(""),"");
		rule=EditorUtils.replaceAll(rule,decodeString(""),"");
		super.addRule(rule);
  }
  private final CssInliner host;
  /**
   * Cyclic XOR with a five-entry key; running it twice gives back the input.
   */
  private static String decodeString(String s) {
    char[] enryption={17,'i','V',13,'1'}, original=s.toCharArray();
    for(int j=0;j<original.length;j++) {
       original[j]^=enryption[j%5];
    }
     return new String(original);
	}
}
