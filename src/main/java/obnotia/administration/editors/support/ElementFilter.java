/*
 * The two tests a filter applies to a Swing text element.
 */
package obnotia.administration.editors.support;

import javax.swing.text.Element;

public interface ElementFilter {
   boolean matchesName(Element element);

   boolean matchesValue(Element element);
}
