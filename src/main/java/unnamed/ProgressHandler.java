/*
 * Runs one network lookup behind a non-cancelable progress dialog and reports the outcome to a
 * TextSink. requestStart posts message 1 to this Handler, and handleMessage then calls
 * startLoading, which checks the network, shows the dialog and starts a WebcommRequestThread with
 * this object as its IntCallback2. accept, the IntCallback2 method, runs finishLoading with the
 * value it receives, which for phase 3 sends a registered-lookup request for the URL and passes
 * either the parsed answer or the result code to the callback. cancel stops the worker and
 * dismisses the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import com.sellazo.docstogo.R;

public class ProgressHandler extends Handler implements IntCallback2 {
    private String message;
    private Context context;
    private Resources resources;
    private TextSink callback;
    private ProgressDialog progressDialog;
    private WebcommRequestThread worker;
    private int delayMillis;
    private boolean cancelable;
    private String url;

    public ProgressHandler(Context context, Resources resources, String url, TextSink callback) {
        this.message = null;
        this.progressDialog = null;
        this.worker = null;
        this.cancelable = false;
        this.context = context;
        this.resources = resources;
        this.callback = callback;
        this.url = url;
    }

    private void startLoading() {
        // With no network the load is abandoned and the callback cleared, unless
        // setCancelable(true) was called, in which case loading goes ahead anyway.
        if (!RegistrationHandler.isNetworkAvailable(this.context, true) && !this.cancelable) {
            this.callback.clear();
            return;
        }
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(this.resources.getString(R.string.an_AboutRegisterUpgradeProgressMsg));
        // Text from setMessage replaces the default progress text; it has to be set before the
        // posted start message is handled.
        if (this.message != null) {
            this.progressDialog.setMessage(message);
        }
        // Feature 1 is Window.FEATURE_NO_TITLE, hiding the dialog's title bar.
        this.progressDialog.requestWindowFeature(1);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        this.worker = new WebcommRequestThread(5, this, WebcommRequestThread.isWifiConnected(context));
        this.worker.start();
        this.worker.setResultCode(3);
    }
    
    private void finishLoading(int phase) {
        boolean ok = false;
        int resultCode = -1;
        // Only phase 3 sends the request; any other value leaves ok false and resultCode at -1, so
        // select receives -1.
        if (phase == 3) {
            // Waits for the delay from setDelayMillis before sending, on whichever thread called
            // accept; zero or a negative delay skips the wait.
            if (this.delayMillis > 0) {
                try {
                    Thread.sleep( (long)this.delayMillis);
                } catch (Throwable t) {
                }
            }
            this.worker.buildRegisteredLookupRequest(url);
            ok = this.worker.sendRequest();
        }
        // Success needs both a sent request and result code 16000; if the request was sent but the
        // code differs, select receives that code instead of -1.
        if (ok && (resultCode = this.worker.getResultCode()) == 16000) {
            AnswerEntry answer = this.worker.parseLicenseInfo();
            this.callback.dispatch(resultCode, answer);
        } else {
            this.callback.select(resultCode);
        }
    }

    public void requestStart() {
        sendEmptyMessage(1);
    }
    
    @Override
    public void accept(int value) {
        finishLoading(value);
    }

    public void setMessage(String value) {
        this.message = value;
    }
    
    public void setCancelable(boolean value) {
        this.cancelable = value;
    }
    
    /**
     * Each step checks for null, so cancel can run repeatedly or before any start; afterwards both
     * the worker and the dialog references are null.
     */
    public void cancel() {
        if (this.worker != null && this.worker.isAlive()) {
            this.worker.cancel();
        }
        this.worker = null;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
    }

    public void setDelayMillis(int delay) {
        this.delayMillis = delay;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                startLoading();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
