/*
 * Confirm button handler for InputDialog: passes result code 1 and the edit field's current text
 * to the result listener, if any, then dismisses the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import com.sellazo.docstogo.R;

class EditTextConfirmListener implements View.OnClickListener {
	
	final InputDialog dialog;
	
	EditTextConfirmListener(InputDialog d) {
			
		dialog = d;
	}
	
	
	@Override
	public void onClick(View v) {
        
    	EditText e = (EditText)dialog.findViewById(R.id.edit_text_view);
    	if (dialog.resultListener != null) 
    		dialog.resultListener.onEntry(1, e.getText().toString());
        
    	dialog.dismiss();
    }
}
