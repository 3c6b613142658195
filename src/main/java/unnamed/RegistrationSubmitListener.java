/*
 * Click handler that finishes the registration form. It hides the soft keyboard using the button's
 * window token, sets the first-use state to FIRST_USE_FLAG_NONE and the result code to 8, then
 * copies the form fields into the activity and closes it.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

public class RegistrationSubmitListener implements View.OnClickListener
{
    public RegistrationSubmitListener(RegistrationUserInfoScreenActivity activity, Button button)
    {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick( View v )
    {
    	((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(button.getWindowToken(), 0);
    	
        RegistrationUserInfoScreenActivity.getAppState( activity ).setFirstUseState
	        ( AppSettings.FIRST_USE_FLAG_NONE );
        
        
        RegistrationUserInfoScreenActivity.setResultCode(activity, 8);
        
		// The fields are read before closeWithResult, while the form's views still exist.
		RegistrationUserInfoScreenActivity.readFormFieldsFrom( activity );
        
        activity.closeWithResult();
    }
    
    final RegistrationUserInfoScreenActivity activity;
    final Button button;
}
