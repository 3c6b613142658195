package com.quanetro.dxtg.stg.control.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import unnamed.PlaybackController;

/**
 * Horizontal scroller whose drawing depends on the state passed to setup. Until setup runs it only
 * paints white.
 */
public class SheetToGoActivity$STGHorizontalScrollView extends HorizontalScrollView {

	SheetToGoActivity activity;
	PlaybackController sheetState;

	public SheetToGoActivity$STGHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setup(PlaybackController state, SheetToGoActivity app) {
		this.sheetState = state;
		this.activity = app;
	}

	/**
	 * Fills the view with white while there is no sheet state or its mode
	 * is 0 or 1; otherwise draws normally.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (sheetState != null && sheetState.getState() != 0
				&& sheetState.getState() != 1) {
			super.onDraw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
	}
}
