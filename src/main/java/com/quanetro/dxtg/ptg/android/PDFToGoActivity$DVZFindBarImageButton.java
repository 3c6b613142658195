/*
 * Image button for the find bar that wraps the normal click handling. If anything thrown escapes
 * that handling, the button hides the soft keyboard, shows a short centred toast saying the text
 * was not found, and reports the click as handled instead of letting the exception propagate.
 */
package com.quanetro.dxtg.ptg.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;
import com.sellazo.docstogo.R;

public class PDFToGoActivity$DVZFindBarImageButton
	extends
		ImageButton 
{
	
	/**
	 * Kept from the constructor for the input-method service and the toast.
	 */
	private Context context = null;

	public PDFToGoActivity$DVZFindBarImageButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	public boolean performClick() 
	{
		
		boolean handled = false;
		
		try
		{
			handled = super.performClick();
			
		}
		catch (Throwable thr)
		{
			// Force the keyboard to be dismissed
			final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);	
			
			// Toast that the find text not found
			Toast t = Toast.makeText (context, R.string.find_text_not_found, Toast.LENGTH_SHORT);
			t.setGravity (Gravity.CENTER_VERTICAL, 0, 0);
			t.show();
			
			// Handled
			handled = true;
		}

		return handled;

	}

}
