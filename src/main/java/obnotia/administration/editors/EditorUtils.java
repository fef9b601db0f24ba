package obnotia.administration.editors;

/**
 * Static helpers shared by the editor's views, readers and dialogs.
 */
public class EditorUtils {
    /**
     * Shared state flag; the regular code paths run while it is zero
     */
    public static int flag;

    /**
     * Scale of the dialogs' sizes (1 = unscaled)
     */
    public static float scaleFactor = 1f;
}
