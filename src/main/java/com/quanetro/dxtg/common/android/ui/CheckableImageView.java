/*
 * Image view that carries a checked flag and shows it as the platform state_checked drawable
 * state, so state-list drawables can react to it. setChecked and toggle change the flag, and
 * onCreateDrawableState then rebuilds the drawable state.
 */
package com.quanetro.dxtg.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView 
	extends 
		ImageView 
	implements
		Checkable
{
	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};

	private boolean checked;

	public CheckableImageView(Context context, AttributeSet attributes) 
	{
		super(context, attributes);
	}

	@Override
	public boolean isChecked() 
	{
		return this.checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) 
	{
		// Asks for one extra slot so that merging state_checked below has room in the returned
		// array.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}

		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) 
	{
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() 
	{
		setChecked(!(this.checked));
	}
}
