/*
 * Cancels the activity's progress task, then reports to the handler: 2 when code is 16350, 1 for
 * any other code.
 */
package unnamed;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;

class RegistrationErrorTask2 implements Runnable {
	final RegistrationResultHandler owner;
	final int code;
	RegistrationErrorTask2(RegistrationResultHandler owner_, int code_) {
		owner = owner_;
		code = code_;
	}
	public void run() {
		RegistrationUserInfoScreenActivity.getProgressTask(owner.activity).cancel();
		int result = code == 16350 ? 2 : 1;
		owner.handleErrorCode(result);
	}
}
