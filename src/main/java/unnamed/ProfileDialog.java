package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.sellazo.docstogo.R;

/**
* This dialog allows the user to change their profile details ie. name and initials.
*/
public class ProfileDialog extends Dialog {
	
	/** dialog title */
	private String title;
	/** cached context */
	private Context context;
	/** user profile */
	private AppSettings profile;
	/** save runnable */
	private Runnable onSave;
	
	/**
	 * Constructor
	 */
	public ProfileDialog(Context context, AppSettings profile, String title, Runnable onSave) {
		super(context);
		
		this.context = context;
		this.profile = profile;
		this.title = title;
		this.onSave = onSave;
	}
	
	/**
	 * Save the user profile. Set the user name and initials
	 */
	final void saveProfile() {
		
		// cap the length of the user name at 52 and initials at 9
		EditText inputName = (EditText)findViewById(R.id.ap_name_input); 
		EditText inputInitials = (EditText)findViewById(R.id.ap_initials_input);
				
		String nameEntered = inputName.getText().toString();
		String initialsEntered = inputInitials.getText().toString(); 
		
		// Overlong input is cut rather than rejected. A 60-character name keeps its first 52
		// characters.
		String trimmedName = nameEntered.substring(0, Math.min(52, nameEntered.length()));
		String trimmedInitials = initialsEntered.substring(0, Math.min(9, initialsEntered.length()));
				
		// Only an empty value is rejected, so a value made of spaces passes. dismiss is not called
		// in this branch, so the dialog stays open for correction.
		if (trimmedName.length() == 0 || trimmedInitials.length() == 0) {
			DialogHelper.showSimpleMessage(context,
							context.getResources().getString(
									R.string.enter_author_name_and_initials), null);
		} else {
			// save user name and initials
			profile.setUserAndInitials(trimmedName, trimmedInitials);
			
			// callback after the details have been saved
			onSave.run();
			
			// close the dialog
			dismiss();
		}
	}
	
	/**
	 * Cancel the dialog
	 */
	final void cancelDialog() {
		dismiss();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        // requestWindowFeature must run before setContentView, because Android refuses feature
        // requests once content has been added.
        super.onCreate(savedInstanceState);
        
        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // load the user profile layout
        setContentView(R.layout.account_profile);
        
        // set the title text
        TextView tv = (TextView)findViewById(R.id.ap_title);
        tv.setText(title);
        
        // pre-fill name and initials if they were previously set
        String name = profile.username;
        String initials = profile.initials;
        if ( name.length() == 0 ) name = "";
        if ( initials.length() == 0 ) initials = "";
        
        // One filter array serves both fields. The filters are set before setText, so the
        // prefilled values also pass through them.
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new SingleLineFilter(this);
        ((EditText)findViewById(R.id.ap_name_input)).setFilters(inputFilters);
        ((EditText)findViewById(R.id.ap_initials_input)).setFilters(inputFilters);
        
        ((EditText)findViewById(R.id.ap_name_input)).setText(name);
        ((EditText)findViewById(R.id.ap_initials_input)).setText(initials);
        
        // primary button
		Button btn = (Button)findViewById(R.id.ap_primary_button);
		btn.setOnClickListener(new PrimaryClickListener(this));
		
		// secondary button
		btn = (Button)findViewById(R.id.ap_secondary_button);
		btn.setOnClickListener(new ToolbarClickListener(this));
    }    
}
