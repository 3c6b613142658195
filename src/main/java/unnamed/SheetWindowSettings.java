package unnamed;

/**
 * Holds window placement values and two flags. The constructor sets top and gravity to -1 and the
 * rest to zero or false, and copyFrom overwrites all eight fields from another instance.
 */
public class SheetWindowSettings {
    public boolean enabled;
    public boolean selected;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int gravity;
    public int margin;

    public SheetWindowSettings() {
        left = 0;
        top = -1;
        right = 0;
        bottom = 0;
        gravity = -1;
        margin = 0;
    }

    public void copyFrom(SheetWindowSettings other) {
        enabled = other.enabled;
        selected = other.selected;
        left = other.left;
        top = other.top;
        right = other.right;
        bottom = other.bottom;
        gravity = other.gravity;
        margin = other.margin;
    }
}
