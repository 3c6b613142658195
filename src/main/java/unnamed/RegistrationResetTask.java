/*
 * Cancels the activity's progress task, then passes code 0 to the handler's handleErrorCode.
 */
package unnamed;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

class RegistrationResetTask implements Runnable {
	final RegistrationResultHandler owner;
	RegistrationResetTask(RegistrationResultHandler owner_) {
		owner = owner_;
	}
	public void run() {
		RegistrationUserInfoScreenActivity.getProgressTask(owner.activity).cancel();
		owner.handleErrorCode(0);
	}
}
