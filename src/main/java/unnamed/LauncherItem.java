package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

public abstract class LauncherItem implements ILauncherListViewItem {

    private int iconId, titleId, subtitleId;

    private int rank, flags;

    private LauncherAction action = null;

    /**
     * This constructor leaves subtitle, rank and flags at 0 and action null.
     */
    public LauncherItem(int titleId, int iconId) {
        setTitleId(titleId);
        setIconId(iconId);
    }

    public LauncherItem(int iconId, int titleId, int subtitleId,
            int flags, int rank, LauncherAction action) {
        setSubtitleId(subtitleId);
        setIconId(iconId);
        setTitleId(titleId);
        setRank(rank);
        setFlags(flags);
        this.action = action;
    }

    @Override
    public int getIconId() {
        return iconId;
    }

    /** A plain item is never checked; CheckableLauncherItem keeps its own state. */
    public boolean isChecked() {
        return false;
    }

    /** The text colour of the row: the flags value given to the six-argument constructor. */
    public int getTextColor() {
        return flags;
    }

    public void setIconId(int id) {
        iconId = id;
    }

    public void setTitleId(int id) {
        titleId = id;
    }

    public void setSubtitleId(int id) {
        subtitleId = id;
    }

    /**
     * May be null when the two-argument constructor was used.
     */
    public LauncherAction getAction() {
        return action;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getSubtitleId() {
        return subtitleId;
    }

    public int getRank() {
        return rank;
    }

}
