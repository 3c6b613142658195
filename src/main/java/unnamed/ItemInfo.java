/*
 * Stores the four constructor values and returns them through ChoiceSource; only the selected flag
 * can change afterwards.
 */
package unnamed;

/**
 * A ChoiceSource entry holding a label, a selected flag, a second flag and a level.
 */
public class ItemInfo implements ChoiceSource {

    private boolean selected;

    private int level;
    private String label;
    private boolean readOnly;

    public ItemInfo(String name, boolean selected, boolean readOnly, int level) {
        this.label = name;
        this.selected = selected;
        this.readOnly = readOnly;
        this.level = level;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isEnabled() {
        // Returns the selected flag, so setSelected changes this answer.
        return this.selected;
    }

    @Override
    public boolean isVisible() {
        // Returns the readOnly constructor argument.
        return this.readOnly;
    }

    @Override
    public int getCount() {
        // Returns the level given at construction.
        return this.level;
    }

}
