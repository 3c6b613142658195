/*
 * Cancel button handler that reports code 2 with no text and then dismisses. dismiss does not fire
 * the cancel listener, so code 2 is sent once.
 */
package unnamed;

import android.view.View;

class InputCancelButtonListener implements View.OnClickListener  {
	
	final InputDialog dialog;
	
	
	InputCancelButtonListener(InputDialog d) {
			
		dialog = d;
	}
	
	
    @Override
    public void onClick(View v) {
    	
    	if (dialog.resultListener != null) 
    		dialog.resultListener.onEntry(2, null);
    	
        dialog.dismiss();
    }
}
