/*
 * Drives a two-request network exchange through this Handler. start posts message 1, which shows a
 * non-cancellable progress dialog and starts a worker given this object as callback and a result
 * code of 0; accept passes the int it receives to handleStep, where only 0 and 4 are handled. Step
 * 0 sends the service request and, on success, schedules CallbackRunner 500 ms later;
 * startFinalStep starts a second worker with code 4, and step 4 sends the status request and
 * reports to resultCallback. resultText carries the first reply into the second request.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import com.sellazo.docstogo.R;

public class ExportHandler
    extends Handler
    implements IntCallback2
{
    private Activity activity;
    private Resources resources;
    private ProgressListener resultCallback;
    /**
     * Service description from the last successful first request; null after a failed one and
     * passed as is into the status request.
     */
    private String resultText;
    private WebcommRequestThread worker;
    private ProgressDialog progressDialog;
    private String sourcePath;
    private String targetPath;

    public ExportHandler(Activity activity, Resources resources, String srcPath, String dstPath, ProgressListener resultCallback)
    {
        this.activity = activity;
        this.resources = resources;
        this.resultCallback = resultCallback;
        sourcePath = srcPath;
        targetPath = dstPath;
    }
	
    private void handleStep(int step)
    {
        switch (step) {
        case 0:
            if (runCheck()) {
                // Success waits 500 ms before CallbackRunner runs; failure reports code 0 with the
                // worker's message.
                postDelayed(new CallbackRunner(this), 0x1f4L);
            } else {
                resultCallback.onProgressMessage(0, worker.getResultMessage());
            }
            break;

        case 4:
            reportResult();
            break;

        default:
            break;
        }

    }
	
    private void showProgress()
    {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(resources.getString(R.string.STR_AUTO_UPDATE_REGISTER));
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The progress dialog stays up until cancel dismisses it; no other path in this class
        // closes it.
        worker = new WebcommRequestThread(1, this, WebcommRequestThread.isWifiConnected(activity));
        worker.start();
        worker.setResultCode(0);
    }
	
    private boolean runCheck()
    {
        resultText = null;
        worker.buildServiceRequest("HHMGT");
        boolean success = worker.sendRequest();
        if (success) resultText = worker.getServiceDescription();

        return success;
    }
	
    final void startFinalStep()
    {
        worker = new WebcommRequestThread(6, this, WebcommRequestThread.isWifiConnected(activity));
        worker.start();
        worker.setResultCode(4);
    }
	
    private void reportResult()
    {
        // Stays 0 when the send fails, so the failure callback then gets code 0.
        int result = 0;
		
        worker.buildStatusRequest(resultText, sourcePath, targetPath);
        boolean success = worker.sendRequest();
        if (success) {
            result = worker.getResultCode();
            // Only code 18000 counts as success; any other code, or a failed send, goes to
            // onProgressMessage.
            if (result == 18000) {
                Log.i(resources.getString(R.string.STR_DOCSTOGO), worker.getActionTaken());
                resultCallback.onProgress(result);
                return;
            }
        }

        // The int is concatenated ahead of the message, e.g. code 0 and message "timeout" log as
        // "0timeout".
        Log.i(resources.getString(R.string.STR_DOCSTOGO), result + worker.getResultMessage());
        resultCallback.onProgressMessage(result, worker.getResultMessage());
    }
	
    public void start()
    {
        sendEmptyMessage(1);
    }
	
    @Override
    public void accept(int result)
    {
        handleStep(result);
    }
	
    public void cancel()
    {
        // Stops a live worker first, then drops both references, so calling again finds null
        // fields and does nothing.
        if (worker != null && worker.isAlive()) {
            worker.cancel();
        }
        worker = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
	
    @Override
    public void handleMessage(Message message)
    {
        switch (message.what) {
        case 1:
            showProgress();
            break;

        default:
            super.handleMessage(message);
            break;
        }
    }
}
