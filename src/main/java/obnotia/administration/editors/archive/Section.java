/*
 * Holds one part of a document: name, attributes, key, content, label and owning DocumentModel;
 * DocumentModel's find methods match on key.
 */
package obnotia.administration.editors.archive;

import java.util.Hashtable;

class Section
{
    String name = null;
    Hashtable attributes = new Hashtable();
    String key = null;
    String content = null;
    String label = null;
    DocumentModel owner;

    public Hashtable getAttributes()
    {
        return this.attributes;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
