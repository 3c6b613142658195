/*
 * A list row that takes over touches landing to the right of its check_button's left edge and
 * toggles that button itself; every other touch gets the normal LinearLayout handling. The first
 * touch reads the button's visibility and left edge once and caches them, so later changes to
 * either are not picked up. A down event arms a pressed flag, and the matching up event, if it is
 * still right of the edge, clicks the toggle and clears the row's pressed look.
 */
package com.quanetro.dxtg.common.android;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;
import com.sellazo.docstogo.R;

/**
 * A view that can intercept touches and determine whether the user intends to
 * activate the check box for the current item.
 */
public class FileBrowserActivity$FileBrowserListItem extends LinearLayout {
    private boolean layoutMeasured;
    private boolean checkboxVisible;
    private boolean pressed;
    /**
     * Left edge of check_button, taken from its global visible rect; a touch counts as a
     * check-button touch when its x is greater than this value.
     */
    private int checkboxLeft;

    public FileBrowserActivity$FileBrowserListItem (Context context) {
	super(context);
    }

    public FileBrowserActivity$FileBrowserListItem (Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventHandled = false;

	int touchX = (int) event.getX();

        if (!layoutMeasured) {
            checkboxVisible = findViewById(R.id.check_button).getVisibility() == View.VISIBLE;
            if (checkboxVisible) {
                Rect outRect = new Rect();
                Point outPoint = new Point();
                findViewById(R.id.check_button).getGlobalVisibleRect(outRect,
                        outPoint);
                checkboxLeft = outRect.left;
            }
            layoutMeasured = true;
        }

        if (checkboxVisible) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // pressed is armed on every down, even one left of the edge, so the moves that
                    // follow are consumed here and not passed on.
                    pressed = true;
                    if (touchX > checkboxLeft) {
                        eventHandled = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (pressed && touchX > checkboxLeft) {
                        ((ToggleButton) findViewById(R.id.check_button))
                                .performClick();
                        pressed = false;
                        setPressed(false);
                        eventHandled = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressed) {
                        eventHandled = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel disarms the gesture, so a later up cannot toggle the button.
                    pressed = false;
                    break;
            }
        }

        if (!eventHandled) {
            eventHandled = super.onTouchEvent(event);

        } else {
            // Consumed events skip the default handling, so a redraw is requested here to show the
            // toggled state.
            postInvalidate();
        }

	return eventHandled;
    }
}
