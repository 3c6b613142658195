/*
 * Holds a sheet activity and a throwable so that running the task later passes both to the
 * activity's static reportError.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

/**
 * The task that reports an error.
 */
public class ErrorReportTask implements Runnable {
	final SheetToGoActivity activity;
	final Throwable error;
	
	public ErrorReportTask(SheetToGoActivity activity, Throwable t) {
		this.activity = activity;
		this.error = t;
	}
	
	@Override
	public void run() {
		SheetToGoActivity.reportError(activity, error);
	}
}
