package com.quanetro.dxtg.ptg.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar in which the text to find is typed, with buttons for the previous and next hit.
 */
public class FindBar extends LinearLayout
{
	private RenderView renderView;
	private final EditText text;

	public FindBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("ptg_find_bar"), this, true);
		text = (EditText)findViewById(ResourceHelper.getViewId("ptg_find_text"));
		setVisibility(View.GONE);
	}

	public void init(RenderView renderView)
	{
		this.renderView = renderView;
		findViewById(ResourceHelper.getViewId("ptg_find_next")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				find(true);
			}
		});
		findViewById(ResourceHelper.getViewId("ptg_find_prev")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				find(false);
			}
		});
		text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				find(true);
				return true;
			}
		});
	}

	private void find(boolean forward)
	{
		renderView.getFindManager().find(text.getText().toString(), forward);
	}

	private InputMethodManager inputManager()
	{
		return (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void show(boolean show)
	{
		if (show) {
			setVisibility(View.VISIBLE);
			renderView.getFindManager().start();
			text.requestFocus();
			inputManager().showSoftInput(text, 0);
		}
		else {
			setVisibility(View.GONE);
			inputManager().hideSoftInputFromWindow(text.getWindowToken(), 0);
		}
	}

	/**
	 * Hides the bar and leaves find mode, clearing the hits.
	 */
	public void close()
	{
		show(false);
		renderView.getFindManager().stop();
		renderView.invalidate();
	}
}
