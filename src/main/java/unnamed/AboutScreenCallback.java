/*
 * Each TextSink callback is handed to the activity's UI thread: clear, select and dispatch each
 * post a new task (ResetTask, ResultTask, RegistrationCheckTask) that holds this callback and,
 * where given, the index or the result.
 */
package unnamed;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

public class AboutScreenCallback implements TextSink {

	final com.quanetro.dxtg.common.android.AboutScreenActivity activity;

	AboutScreenCallback(AboutScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void clear() {
		this.activity.runOnUiThread(new ResetTask(this));
	}

	@Override
	public void select(int index) {
		this.activity.runOnUiThread(new ResultTask(this, index));
	}

	@Override
	public void dispatch(int statusCode, AnswerEntry result) {
		this.activity.runOnUiThread(new RegistrationCheckTask(this, result));
	}

}
