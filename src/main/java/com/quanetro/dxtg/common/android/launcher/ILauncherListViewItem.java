package com.quanetro.dxtg.common.android.launcher;

/** A row of the launcher or the upgrade store list: an icon and a title, both resource ids. */
public interface ILauncherListViewItem {
    int getIconId();

    int getTitleId();
}
