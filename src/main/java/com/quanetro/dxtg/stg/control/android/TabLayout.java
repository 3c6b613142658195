package com.quanetro.dxtg.stg.control.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Vector;

import unnamed.PlaybackController;
import unnamed.SheetFieldCell;
import unnamed.TabItem;

/**
 * The row of sheet tabs below the sheet, inside the horizontal scroller. The activity rebuilds it
 * with clearTabs, one addTab per sheet and finishTabs, which marks the tab of the shown sheet.
 */
public class TabLayout extends LinearLayout {
    private PlaybackController controller;
    private SheetFieldCell flinger;
    private SheetToGoActivity activity;
    private final Vector tabs = new Vector();

    public TabLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(HORIZONTAL);
    }

    /**
     * The controller tells which sheet is shown; a tab press stops the sheet's fling, if one runs.
     */
    void init(PlaybackController controller, SheetFieldCell flinger, SheetToGoActivity activity) {
        this.controller = controller;
        this.flinger = flinger;
        this.activity = activity;
    }

    public static SheetToGoActivity getActivity(TabLayout layout) { return layout.activity; }

    public static PlaybackController getSheet(TabLayout layout) { return layout.controller; }

    void clearTabs() {
        removeAllViews();
        tabs.removeAllElements();
    }

    /**
     * Adds the tab of sheet index; pressing it runs select.
     */
    void addTab(String label, int index, Runnable select) {
        TabButton button = new TabButton(getContext(), this, label, select);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = 2;
        addView(button, params);
        tabs.addElement(new TabItem(index, label, button, false));
    }

    /**
     * Marks the tab of the sheet shown and brings it into view.
     */
    void finishTabs() {
        int current = controller.getCurrentSheet();
        for (int i = 0; i < tabs.size(); i++) {
            TabButton button = ((TabItem) tabs.elementAt(i)).getButton();
            button.setTabSelected(i == current);
            if (i == current) {
                button.requestRectangleOnScreen(new android.graphics.Rect(0, 0, button.getWidth(), button.getHeight()));
            }
        }
    }

    void onTabClicked(TabButton button) {
        // The field makes its fling once it has a size, after init: the current one is stopped.
        SheetFieldCell fling = flinger != null ? flinger : SheetToGoActivity$SheetToGoField.getFlinger(activity.sheetField);
        if (fling != null) {
            fling.cancel();
        }

        for (int i = 0; i < tabs.size(); i++) {
            TabButton tab = ((TabItem) tabs.elementAt(i)).getButton();
            tab.setTabSelected(tab == button);
        }
    }
}
