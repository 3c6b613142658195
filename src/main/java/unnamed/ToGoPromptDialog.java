/*
 * Controller for a ToGoActivity screen. It wires the open, save, print and help buttons to itself
 * and runs searches over a SlideShowController. onHelp makes a new FindOptionsDialog the current
 * request. That request's texts and its whole-word and match-case flags are read by getFileName,
 * getSecondaryInput and getOperationId. handleSuccess runs the search, cancels any progress dialog
 * and posts the result to the UI thread.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.quanetro.dxtg.common.android.ToGoActivity;
import com.sellazo.docstogo.R;

public class ToGoPromptDialog extends DialogTaskController implements View.OnClickListener
{
    public ToGoPromptDialog(ToGoActivity activity, SlideShowController model)
    {
        super(activity, model);
        this.openButton = (Button)
            this.activity.findViewById(R.id.goto_document_section_open_button);
        this.saveButton = (Button)
            this.activity.findViewById(R.id.goto_document_section_save_button);
        this.printButton = (Button)
            this.activity.findViewById(R.id.goto_document_section_print_button);
        this.helpButton = (ImageButton)
            this.activity.findViewById(R.id.goto_document_section_help_button);
        this.openButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.printButton.setOnClickListener(this);
        this.helpButton.setOnClickListener(this);
    }

    @Override
    protected int getOperationId()
    {
        int reply;

        /* See if 'whole word' option selected, and if so, include in operation. */
        reply = 0;
        // The options form a bit set: whole word adds 2 and match case adds 1. Both flags with
        // valid text give 3, while match case with invalid text adds nothing.
        if (((FindOptionsDialog) this.request).wholeWord) {
            reply += 2;
        }

        /* Include the case matching flag only when the find text is valid. */
        if (((FindOptionsDialog) this.request).matchCase) {
            if (isValidText()) {
                reply += 1;
            }
        }

        return reply;
    }

    @Override
    protected void handleResult(int result)
    {
        // The result is posted to the activity's UI thread inside a MessageRunnable instead of
        // being handled here.
        activity.runOnUiThread(new MessageRunnable(this, result));
    }

    @Override
    protected void onHelp()
    {
        FindOptionsDialog dialog;

        // The new dialog is built from the previous request and replaces it as this.request. ready
        // is set before show() is called.
        dialog = new FindOptionsDialog
            (this, (FindOptionsDialog) request, activity, new SlideFindReplaceListener(this));
        this.request = dialog;
        this.ready = true;
   
        this.request.show();
    }

    @Override
    protected void onTaskFinished(int result)
    {
    }

    @Override
    protected FloatPredicate getOptions()
    {
        return null;
    }

    @Override
    protected void handleSuccess(int choice)
    {
        int result;

        // Choice 1 searches with mode 1, and any other choice uses mode 2.
        if (choice == 1) {
            result = ((SlideShowController) model).searchFrom(1, (FloatPredicate) null);
        } else {
            result = ((SlideShowController) model).searchFrom(2, (FloatPredicate) null);
        }

        // Any open progress dialog is cancelled and set to null before the result is reported.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        handleResult(result);
    }

    @Override
    public void stopTask()
    {
        ((SlideShowController) model).cancelSelection();
        super.stopTask();
    }

    @Override
    protected String getFileName()
    {
        String request;

        request = this.request.firstText;
        // One trailing space is dropped only when the text is longer than one character, so "abc "
        // becomes "abc" while a lone " " is kept.
        if (request.length() > 1 && request.charAt(request.length() - 1) == ' ') {
            request = request.substring(0, request.length() - 1);
        }

        return request;
    }

    @Override
    protected String getSecondaryInput()
    {
        return this.request.secondText;
    }

    /* Returns whether no character of the find text falls in character category 2. */
    public boolean isValidText()
    {
        String text;

        text = this.request.firstText;
        // Empty find text has no characters to check and counts as valid.
        for (int i = 0; i < text.length(); i++) {
            if (BuiltinFormatTable.getCharCategory(text.charAt(i)) == 2) {
                return false;
            }
        }

        return true;
    }
}
