/*
 * Cancels the activity's progress task, then hands the stored AnswerEntry to the handler's
 * handleResult.
 */
package unnamed;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

class RegistrationResultTask implements Runnable {
	final RegistrationResultHandler owner;
	final AnswerEntry info;
	RegistrationResultTask(RegistrationResultHandler owner_, AnswerEntry info_) {
		owner = owner_;
		info = info_;
	}
	public void run() {
		RegistrationUserInfoScreenActivity.getProgressTask(owner.activity).cancel();
		owner.handleResult(info);
	}
}
