package obnotia.administration.editors.support;

/**
 * A component that the dialogs show instead of a file chooser to browse for a
 * path or URL (HTMLEditor.setImageCustomBrowsableComponent,
 * setHyperlinkCustomBrowsableComponent). The dialogs call show(), which must
 * return once the choice is made, then isCancelled() and getSelectedPath().
 */
public interface Displayable {
   String getName();

   boolean isActive();

   void show();

   /** Whether the last show() ended without a choice; by default isActive(). */
   default boolean isCancelled() {
      return isActive();
   }

   /** The path or URL chosen in the last show(); by default getName(). */
   default String getSelectedPath() {
      return getName();
   }
}
