package unnamed;

/**
 * An interface implemented by object which can be selected.
 */
public interface Selectable extends LabelSource {
    /**
     * Check the selection state of the object.
     * @return <b>true</b> if the object is selected.
     */
    boolean isSelected();
}
