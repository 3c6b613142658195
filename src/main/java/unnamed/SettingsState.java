/*
 * Extends FlagsRecord with index, lock, visibility and dirty state plus a PackedIntTables flag
 * set. reset, copyFrom and clearFlags each call the superclass version first and then handle these
 * extra fields. clearFlags clears only the table.
 */
package unnamed;

public class SettingsState extends FlagsRecord {
    public boolean dirty;
    public boolean locked;
    public int index;
    public PackedIntTables flags;
    public boolean visible;

    public SettingsState() {
        this.flags = new PackedIntTables();
    }

    @Override
    public void reset() {
        super.reset();
        this.index = 0;
        this.locked = false;
        this.visible = false;
        this.flags.clearAll();
        this.dirty = false;
    }

    public void copyFrom(SettingsState other) {
        super.copyFrom(other);
        this.index = other.index;
        this.locked = other.locked;
        this.visible = other.visible;
        this.dirty = other.dirty;
        this.flags.copyFrom(other.flags);
    }

    @Override
    public void clearFlags() {
        super.clearFlags();
        this.flags.clearAll();
    }
}
