/*
 * Runnable bound to an AboutScreenCallback; it maps the stored result code onto a result state of
 * the callback's activity through static AboutScreenActivity calls.
 */
package unnamed;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

/**
 * Hides the progress indicator and sets result state 3 for codes 16350 and 16152, else 1.
 */
class ResultTask implements Runnable {

	final AboutScreenCallback outer;
	final int resultCode; 

	ResultTask(AboutScreenCallback callback, int resultCode) {
		this.outer = callback;
		this.resultCode = resultCode;
	}

	@Override
	public void run() {
		AboutScreenActivity.getProgressIndicator(this.outer.activity).cancel();

		int iResponse;
		// Only the two listed codes give state 3; any other code, 0 included, gives 1.
		if(this.resultCode == 16350 || this.resultCode == 16152){
			iResponse = 3;
		} else {
			iResponse = 1;
		}
		
		AboutScreenActivity.setResultState(this.outer.activity, iResponse);
	}
}
