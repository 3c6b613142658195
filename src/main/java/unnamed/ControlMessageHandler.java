package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ControlMessageHandler extends Handler {
	final TaskLooperThread host;

	ControlMessageHandler(TaskLooperThread activityWrapper) {
		host = activityWrapper;
	}

	/**
	 * Dispatches on arg1: 0 runs the first operation, 2 the two-argument one, 3 the one whose result is
	 * posted; for 1, arg2 carries the answer the owner continues with. 1000 quits this thread's
	 * looper, ending message handling.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			host.owner.handleSuccess(msg.arg2);
			break;
		case 0:
			host.owner.runSimpleOperation();
			break;
		case 2:
			host.owner.runTwoArgOperation();
			break;
		case 3:
			host.owner.runOperationAndPost();
			break;
		case 1000:
			Looper.myLooper().quit();
			break;
		default:
			super.handleMessage(msg);
		}

	}
}
