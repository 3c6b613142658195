/*
 * Holds editing state. reset restores selected, dirty, anchor and flagged, and leaves row and
 * keyChar as they were.
 */
package unnamed;

public final class EditState
{
    public boolean selected;
    public boolean dirty;

    public int row;

    public int anchor;

    public char keyChar;

    public boolean flagged;

    /** Resets the values of this object. */
    public void reset() {
        selected = true;
        dirty = false;
        anchor = -1;
        flagged = false;
    }
}
