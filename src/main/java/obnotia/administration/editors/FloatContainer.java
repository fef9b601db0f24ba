package obnotia.administration.editors;

/**
 * A view placed with its own CSS margins (form controls).
 */
public interface FloatContainer {

    /** The control is selected in the editor (it is then marked). */
    default boolean isSelected() {
        return false;
    }
}
