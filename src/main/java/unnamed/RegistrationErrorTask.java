/*
 * Runs after a registration request fails. It dismisses the progress indicator, saves a formatted
 * error message on the activity, and opens a titleless dialog whose message is chosen by the
 * code's range. The dialog's OK button dismisses it, and its other button hands this task to
 * RegistrationClickListener. Because it creates and shows a Dialog, it must run on the UI thread.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

public class RegistrationErrorTask implements Runnable
{
    /**
     * context is where the dialog is created; the message is kept as detail.
     */
    public RegistrationErrorTask(RegistrationUserInfoScreenActivity a, int code, String message, Context context)
    {
        this.activity = a;
        this.code = code;
        this.detail = message;
        this.context = context;
    }
    
    @Override
    public void run()
    {
    	RegistrationUserInfoScreenActivity.getRegistrationTask( activity ).dismissProgress();
        
        String defaultMessage;
        
        // Both ranges have inclusive bounds, and a code in neither range gets the generic string.
        if ( code >= CommandIds.FIRST_AUTH_ERROR && code <= CommandIds.LAST_AUTH_ERROR )
        {
            defaultMessage = RegistrationUserInfoScreenActivity.getStringResources(activity).getString(2131034242);   
            
	        // Create a nicely formatted version of the error:
	        
	    	RegistrationUserInfoScreenActivity.setSavedMessage(activity, String.valueOf(code) + ": " +
				detail );
        }
        else if ( code >= CommandIds.FIRST_SERVER_ERROR && code <= CommandIds.LAST_SERVER_ERROR )    
        {
            defaultMessage = RegistrationUserInfoScreenActivity.getStringResources(activity).getString(2131034244);   
        }
        else
        {
            defaultMessage = RegistrationUserInfoScreenActivity.getStringResources(activity).getString(2131034243);   
        }
                
        // For these special cases, change the message:
        
        switch (code)
        {
            // 5251 saves a fixed resource string instead of the code and detail.
            case 5251:
                RegistrationUserInfoScreenActivity.setSavedMessage(activity, RegistrationUserInfoScreenActivity.getStringResources(activity).getString(2131034393));                
                break;
            default:
            	// Any other code, the authentication range included, saves the code, a colon and
            	// the detail; for example, code 7 with detail timeout saves "7: timeout".
            	RegistrationUserInfoScreenActivity.setSavedMessage(activity, String.valueOf(code) + ": " +
					detail );
        }
        
        Dialog dialog = new Dialog(context);
        
//      Make the title bar invisible. 
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        dialog.setContentView( 
            2130903092
            );
        
        TextView tv = (TextView) dialog.findViewById( 
            2131427571
            );
        
        // The dialog shows only the range-based message; the code and detail go into the saved
        // message.
        tv.setText(defaultMessage);
                      
        Button OKButton = ( Button ) dialog.findViewById( 
            2131427573
            );
    
        OKButton.setOnClickListener( new DismissDialogListener( this, dialog ) );
    
        Button SubmitButton = ( Button ) dialog.findViewById( 
            2131427572
            );
               
        // Both buttons' listeners receive this task rather than the activity itself.
        SubmitButton.setOnClickListener( new RegistrationClickListener(this) );
  
        dialog.show();
    }
        
    final RegistrationUserInfoScreenActivity activity;
    final int code;
    final String detail;
    final Context context;
}
