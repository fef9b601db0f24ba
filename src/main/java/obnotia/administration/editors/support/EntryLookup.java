/*
 * Lists the entries stored under a key, and checks a key.
 */
package obnotia.administration.editors.support;

import java.util.Vector;

public interface EntryLookup {
   Vector listEntries(String key);

   boolean isValid(String key);
}
