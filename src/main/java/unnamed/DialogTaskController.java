/*
 * Abstract base for dialog-driven file tasks. A click on one of three buttons shows a
 * non-cancelable, indeterminate progress dialog and sends command id 0, 2 or 3 as Message.arg1 to
 * the handler of a TaskLooperThread. The second and third commands are first checked against
 * FeatureGate and otherwise go to DialogLauncher. The run methods read the file name and second
 * input from request, call the DocumentController and dismiss the progress dialog. They then pass
 * the returned code to handleResult or post it to the UI thread. startTask must run before any
 * command is sent, because every send dereferences worker, which stopTask sets back to null.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.quanetro.dxtg.common.android.ToGoActivity;
import com.sellazo.docstogo.R;

public abstract class DialogTaskController {
    protected ToGoActivity activity;
    protected DocumentController model;
    protected Resources resources;

    protected Button openButton;
    protected Button saveButton;
    protected Button printButton;
    protected ImageButton helpButton;


    protected ProgressDialog progressDialog = null;
    /**
     * Set by startTask and cleared by stopTask; sendCommand and sendMessage dereference it, so
     * they throw a NullPointerException when no worker exists.
     */
    protected TaskLooperThread worker = null;
    /**
     * Supplies firstText and secondText to getFileName and getSecondaryInput; stopTask clears it,
     * so it must be set again before another run.
     */
    protected BaseDialog request = null;

    protected boolean ready = true;

    /**
     * Indicates if the controlled task has been started.
     */
    protected boolean running = false;

    protected abstract int getOperationId();

    protected abstract FloatPredicate getOptions();

    protected abstract void onHelp();

    protected abstract void onTaskFinished(int operationId);

    protected abstract void handleSuccess(int operationId);

    protected abstract void handleResult(int operationId);

    public DialogTaskController(ToGoActivity activity, DocumentController model) {
        this.activity = activity;
        this.model = model;
        resources = this.activity.getResources();
    }

    /**
     * Start the background worker thread.
     */
    public void startTask() {
        running = true;
        worker = new TaskLooperThread(this);
        worker.start();
        ready = true;
        onHelp();
    }

    /**
     * Stop the background thread controlled by this instance.
     */
    public void stopTask() {
        running = false;

        if (worker != null) {
            Message msg = new Message();
            // Id 1000 goes to the worker handler as the stop command; the reference is dropped
            // right after, so later sends need a new startTask.
            msg.arg1 = 1000;
            worker.handler.sendMessage(msg);
            worker = null;
        }

        request = null;
        ready = true;
    }

    /**
     * Check the state of this class.
     * 
     * @return <b>true</b> if the controlled task was started.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Drops a single trailing space only when the text has at least two characters: "report "
     * becomes "report", "a  " becomes "a ", and a lone " " is returned unchanged.
     */
    protected String getFileName() {
        String fileName = request.firstText;

        int len = fileName.length();
        if (len > 1) {
            if (fileName.charAt(len - 1) == ' ') {
                fileName = fileName.substring(0, len - 1);
            }
        }
        return fileName;
    }

    protected String getSecondaryInput()
    {
        return request.secondText;
    }

    protected void sendCommand(int cmdId) {
        Message msg = new Message();
        msg.arg1 = cmdId;
        worker.handler.sendMessage(msg);
    }

    /**
     * Runs a ResultMessageRunnable on the UI thread instead of handling the code on the calling
     * thread.
     */
    private void postResult(int operationId) {
        activity.runOnUiThread(new ResultMessageRunnable(this, operationId));
    }

    protected void showProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(resources.getString(R.string.Processing));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void showError(String message) {
        DialogHelper.showOptionsDialog(activity, message, new HostStatusListener(this));
    }

    protected void sendMessage(int cmdId, int operationId)
    {
        Message msg = new Message();
        msg.arg1 = cmdId;
        msg.arg2 = operationId;
        worker.handler.sendMessage(msg);
    }

    protected void startFirstCommand()
    {
        showProgressDialog();
        sendCommand(0);
    }

    protected void startSecondCommand()
    {
        // When the feature is not allowed, no progress dialog appears and nothing reaches the
        // worker; DialogLauncher shows a dialog instead.
        if (FeatureGate.isAllowed(activity.getDocumentType(), FeatureGate.FEATURE_SAVE))
        {
            showProgressDialog();
            sendCommand(2);
        }
        else
        {
            DialogLauncher.showDialog(activity, activity.navigator);
        }
    }

    protected void startThirdCommand()
    {
        if (FeatureGate.isAllowed(activity.getDocumentType(), FeatureGate.FEATURE_PRINT))
        {
            showProgressDialog();
            sendCommand(3);
        }
        else
        {
            DialogLauncher.showDialog(activity, activity.navigator);
        }
    }

    /**
     * Expects all four button fields to have been assigned beforehand.
     */
    public void setButtonsFocusable(boolean focusable) {
        openButton.setFocusable(focusable);
        saveButton.setFocusable(focusable);
        printButton.setFocusable(focusable);
        helpButton.setFocusable(focusable);
    }

    protected void runSimpleOperation()
    {
        int errCode;

        String fileName = getFileName();
        int operationId = getOperationId();

        // Passes null options, unlike the two-argument variants, which pass getOptions().
        errCode = model.openFile(fileName, operationId, null);

        // The null check covers runs started without showProgressDialog.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        // The model's return code, not the operation id, is what reaches handleResult.
        handleResult(errCode);
    }

    protected void runTwoArgOperation()
    {
        int errCode;

        String file1 = getFileName();
        String file2 = getSecondaryInput();
        int operationId = getOperationId();

        errCode = model.openFileAs(file1, file2, operationId, getOptions());

        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        handleResult(errCode);
    }

    protected void runOperationAndPost()
    {
        int errCode;

        String file1 = getFileName();
        String file2 = getSecondaryInput();
        int operationId = getOperationId();

        errCode = model.saveFileAs(file1, file2, operationId, getOptions());

        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        postResult(errCode);
    }

    public void onClick(View view) {
        if (view == openButton) {
            startFirstCommand();
        } else if (view == saveButton) {
            startSecondCommand();
        } else if (view == printButton) {
            startThirdCommand();
        } else if (view == helpButton) {
            onHelp();
        }
    }
}
