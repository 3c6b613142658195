/*
 * Holds two flags, visible and locked, both false when created.
 */
package unnamed;

public final class OptionFlags {

    public boolean visible;
    public boolean locked;

    public OptionFlags() {
        visible = false;
        locked = false;
    }

}
