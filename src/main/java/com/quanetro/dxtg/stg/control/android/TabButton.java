package com.quanetro.dxtg.stg.control.android;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * One sheet tab of the tab bar: its sheet's name; a click runs the tab's action. The tab of the
 * shown sheet is drawn raised in white, the others grey.
 */
public class TabButton extends Button implements View.OnClickListener {
    private final Runnable action;
    private final TabLayout layout;

    public TabButton(Context context, TabLayout layout, String label, Runnable action) {
        super(context);
        this.layout = layout;
        this.action = action;
        setText(label);
        setSingleLine(true);
        setAllCaps(false);
        setOnClickListener(this);
        setTabSelected(false);
    }

    void setTabSelected(boolean selected) {
        setBackgroundColor(selected ? 0xFFFFFFFF : 0xFFC0C0C0);
        setTextColor(selected ? 0xFF000000 : 0xFF404040);
    }

    @Override
    public void onClick(View view) {
        layout.onTabClicked(this);
        action.run();
    }
}
