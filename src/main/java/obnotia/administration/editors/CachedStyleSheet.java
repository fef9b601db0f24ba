package obnotia.administration.editors;

import java.util.HashMap;

/**
 * The style sheet the editor's documents use: the project's CSS handling plus caches
 * that views clear, by <code>element.hashCode() + ""</code>, when their element changes.
 */
public class CachedStyleSheet extends HtmlCssStyleSheet {
    public HashMap attributeCache = new HashMap();
    public HashMap styleCache = new HashMap();
    public HashMap ruleCache = new HashMap();
    public HashMap viewCache = new HashMap();
}
