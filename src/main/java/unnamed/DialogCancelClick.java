/*
 * Click handler that cancels the given dialog; Dialog.cancel, unlike dismiss, also runs any cancel
 * listener set on it.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class DialogCancelClick implements android.view.View.OnClickListener 

{
	final ToGoActivity activity;
	final Dialog dialog;
	
	public DialogCancelClick(ToGoActivity activity,Dialog dialog)
	{
		super();
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) 
	{
    	dialog.cancel();
    }
}
