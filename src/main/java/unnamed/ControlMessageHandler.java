package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ControlMessageHandler extends Handler {
	final HandlerThread2 host;

	ControlMessageHandler(HandlerThread2 activityWrapper) {
		host = activityWrapper;
	}

	/**
	 * Dispatches on arg1; for 1, arg2 carries the message resource. 1000 quits this thread's
	 * looper, ending message handling.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			host.owner.showMessageRes(msg.arg2);
			break;
		case 0:
			host.owner.getDocumentController();
			break;
		case 2:
			host.owner.onStartDocument();
			break;
		case 3:
			host.owner.onCleanup();
			break;
		case 1000:
			Looper.myLooper().quit();
			break;
		default:
			super.handleMessage(msg);
		}

	}
}
