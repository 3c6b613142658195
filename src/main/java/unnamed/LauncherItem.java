package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

abstract class LauncherItem implements ILauncherListViewItem {

    private int iconId, titleId, subtitleId;

    private int rank, flags;

    private LauncherAction action = null;

    /**
     * This constructor leaves title, rank and flags at 0 and action null.
     */
    public LauncherItem(int iconId, int subtitleId) {
        setSubtitleId(subtitleId);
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

    /**
     * The icon id doubles as the item id, so two items with the same icon report the same id.
     */
    @Override
    public int getItemId() {
        return iconId;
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
