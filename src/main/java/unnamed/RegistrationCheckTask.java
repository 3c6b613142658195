package unnamed;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

/**
 * Hides the progress indicator and checks the registration code. If the code is valid
 * and its category is one of the accepted ones, the entry is handed to the activity;
 * otherwise result state 2 is set.
 */
class RegistrationCheckTask implements Runnable {
	
	final AboutScreenCallback outer;
	final AnswerEntry request;
	
	RegistrationCheckTask(AboutScreenCallback outer, AnswerEntry request) {
		this.outer = outer;
		this.request = request;
	}
	
	@Override
	public void run() {
		// The indicator is hidden before either outcome is reported.
		AboutScreenActivity.getProgressIndicator(this.outer.activity).cancel();
        boolean formatOk = CodeValidator.verifyCode(this.request.text, ProductConfig.fullCode1, this.request.source, this.request.hint);
        
        //validate reg code
        formatOk = formatOk && (this.request.category != null) && 
        		   (this.request.category.equals("DXTG-FUL-AND-EN-EL") ||
                    this.request.category.equals("DXTG-FUL-AND-DVZDIR"));
        
        //store reg code & success
        if (formatOk) {
        	AboutScreenActivity.storeRegistration(this.outer.activity, request);
        } else {
            AboutScreenActivity.setResultState(this.outer.activity, 2);	//set registration failed;
        }
	}
}
