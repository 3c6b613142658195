/*
 * Dismisses the registration progress indicator, then either hands the result straight to the
 * activity or shows the message in a titleless dialog. For the CODE_NO_DIALOG type, the activity
 * gets RESULT_DONE with the username and email. Otherwise the dialog's OK button dismisses it, and
 * a dismiss listener receives this task.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

public class RegistrationMessageTask implements Runnable
{   
    public RegistrationMessageTask(RegistrationUserInfoScreenActivity activity,
        Context context, String message, int code, String username, String email)
    {
        this.activity = activity;
        this.context = context;
        this.message = message;
        this.type = code;
        // title holds the username argument and detail holds the email.
        this.title = username;
        this.detail = email;
    }
    
    @Override
    public void run()
    {
    	RegistrationUserInfoScreenActivity.getRegistrationTask( activity ).dismissProgress();
    	
        Dialog dialog = new Dialog(context);
        
//      Make the title bar invisible. 
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        dialog.setContentView( 
            2130903095
            );
        
        TextView tv = (TextView) dialog.findViewById( 
            2131427586
            );
        
        tv.setText(message);
        
        // If special circumstances:
        if ( type == CommandIds.CODE_NO_DIALOG )
        {
            // On this path the dialog is built and filled but never shown, and the return skips
            // the button wiring.
            RegistrationUserInfoScreenActivity.handleRegistrationResult(activity, CommandIds.RESULT_DONE, title, detail);   
            return;
        }
        else
        {            
            Button OKButton = ( Button ) dialog.findViewById( 
                2131427587
                );
            
            OKButton.setOnClickListener( new DialogDismissClickListener2( this, dialog ) );
            
        	// A dismiss listener also fires when the dialog is cancelled, for example with the
        	// back key, not only after the OK button.
        	dialog.setOnDismissListener( new DialogDismissListener4( this ) );
        	
        	dialog.show();
        }
    }
    
    final RegistrationUserInfoScreenActivity activity;
    final Context context;
    final String message;
    final int type;
    final String title;
    final String detail;
}
