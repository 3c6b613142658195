/*
 * Connects four toolbar buttons to a DialogTaskController and supplies its hooks for a
 * FindReplaceDialog request: the operation bits, the first and second texts, and what happens when
 * a task succeeds or is stopped. The constructor makes this the click listener of all four
 * buttons, so each id must be found in the activity's layout or setOnClickListener throws. onHelp
 * replaces request with a new dialog built from the current one. Results reach the UI thread
 * through StatusMessageTask.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.quanetro.dxtg.common.android.ToGoActivity;
import com.sellazo.docstogo.R;

public class ToolbarController extends DialogTaskController
        implements View.OnClickListener
{
    /**
     * Looks up the toolbar buttons and listens to their clicks.
     */
    public ToolbarController(ToGoActivity presenter, Session model) {
        super(presenter, model);

        openButton = (Button)activity.findViewById(R.id.btn_feature1);
        saveButton = (Button)activity.findViewById(R.id.btn_feature2);
        printButton = (Button)activity.findViewById(R.id.btn_feature3);
        helpButton = (ImageButton)activity.findViewById(R.id.btn_feature4);

        openButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    /**
     * Bit 2 is whole word, and bit 1 is match case with single-byte text. Both together give 3.
     */
    @Override
    protected int getOperationId()
    {
        int operationId = 0;
        if (((FindReplaceDialog)request).secondChecked)
            operationId |= 2;
        if (((FindReplaceDialog)request).firstChecked && isSingleByteText())
        {
            operationId |= 1;
        }
        return operationId;
    }

    @Override
    protected FloatPredicate getOptions() {
        return null;
    }

    @Override
    protected void onTaskFinished(int results) {
    }

    /**
     * Action 1 reads getSpanAt(1, null) from the session and any other action reads getSpanAt(2,
     * null). The progress dialog is cancelled and cleared before the result is posted.
     */
    @Override
    protected void handleSuccess(int action)
    {
        int index = (action == 1)?
                ((Session)model).getSpanAt(1, null):
                ((Session)model).getSpanAt(2, null);
            
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        handleResult(index);
	}

    
    @Override
    protected void handleResult(int index)
    {
        // we must do this on the UI thread to be safe
        activity.runOnUiThread(new StatusMessageTask(this, index));
    }

    /**
     * The new dialog is built from the old one, the activity and a WordFindReplaceListener, and
     * ready is set before it is shown.
     */
    @Override
    protected void onHelp()
    {
        FindReplaceDialog dialog = (FindReplaceDialog)request;
        request = new FindReplaceDialog(this, dialog,
            activity, new WordFindReplaceListener(this));
        ready = true;
        request.show();
    }

    /**
     * Sends a backspace to the session before the base class stops the task.
     */
    @Override
    public void stopTask()
    {
        ((Session)model).sendBackspace();
        super.stopTask();
    }

    // true when no character of the text is in category 2
    public boolean isSingleByteText() {
        // Empty text skips the loop and returns true.
        boolean isOK = false;
        String text = request.firstText;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int funcTable = BuiltinFormatTable.getCharCategory(c);
            if (funcTable == 2)
                return isOK;
        }

        isOK = true;
        return isOK;
    }

    @Override
    protected String getFileName() {
        String status = request.firstText;

        // chop off the trailing space
        int spaceAt = status.length();
        // At most one trailing space is removed, and only when the text is longer than one
        // character: "ab  " becomes "ab " and " " stays " ".
        if (spaceAt > 1 && status.charAt(spaceAt - 1) == ' ')
            status = status.substring(0, spaceAt - 1);

        return status;
    }

    @Override
    protected String getSecondaryInput() {
        return request.secondText;
    }
}
