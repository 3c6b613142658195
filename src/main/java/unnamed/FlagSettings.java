package unnamed;

/**
 * One level override of a list: enabled says that startRow holds a new start number, selected
 * that the whole level (the FormatState fields) replaces the list's own.
 */
public class FlagSettings extends FormatState {
    public boolean enabled;
    public boolean selected;

    public void copyFrom(FlagSettings other) {
        super.copyFrom(other);
        this.enabled = other.enabled;
        this.selected = other.selected;
    }
}
