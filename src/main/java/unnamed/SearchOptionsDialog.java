/*
 * Find and replace controller. It wires the find-next, replace, replace-all and options buttons to
 * the inherited click handling, and packs the options dialog's choices into an operation bit set.
 * Results and task completion are posted back to the UI thread as small tasks. onHelp swaps in a
 * fresh OptionsDialog built from the previous one.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.quanetro.dxtg.common.android.ToGoActivity;
import com.sellazo.docstogo.R;

public class SearchOptionsDialog extends DialogTaskController implements View.OnClickListener
{
    public SearchOptionsDialog(final ToGoActivity toGoActivity, final PlaybackController playbackController) {
        super(toGoActivity, playbackController);
        bindViews(toGoActivity);
    }

    // Packs the dialog's current choices into a bit set.
    @Override
    protected int getOperationId() {
        // Bits: 32 is autoSaveOn, 16 is backupOn, and 1 means formatValue matches STR_MENU_SHEET.
        // localeValue sets at most one of 2, 4 or 8, for formulas, values or comments. For
        // example, autoSaveOn with a localeValue equal to the values string gives 32 | 4 = 36.
        int flags = 0;
        if (((OptionsDialog) request).autoSaveOn) {
            flags = 32;
        }
        if (((OptionsDialog)request).backupOn) {
            flags |= 0x10;
        }
        if (((OptionsDialog)request).formatValue.compareTo(resources.getString(R.string.STR_MENU_SHEET)) == 0) {
            flags |= 0x1;
        }
        if (((OptionsDialog)request).localeValue.compareTo(resources.getString(R.string.STR_FIND_DIALOG_LOOK_IN_FORMULAS)) == 0) {
            flags |= 0x2;
        }
        else if (((OptionsDialog)request).localeValue.compareTo(resources.getString(R.string.STR_FIND_DIALOG_LOOK_IN_VALUES)) == 0) {
            flags |= 0x4;
        }
        else if (((OptionsDialog)request).localeValue.compareTo(resources.getString(R.string.STR_FIND_DIALOG_LOOK_IN_COMMENTS)) == 0) {
            flags |= 0x8;
        }
        return flags;
    }

    @Override
    protected void handleResult(final int code) {
        activity.runOnUiThread(new ActivityNoticeTask(this, code));
    }

    @Override
    protected void handleSuccess(final int code) {
    }

    /**
     * Looks views up through this.activity, not the parameter, so it relies on the superclass
     * having stored the activity. All four buttons share this object as their listener.
     */
    protected void bindViews(final Activity activity) {
        openButton = (Button)this.activity.findViewById(R.id.stg_find_next);
        saveButton = (Button)this.activity.findViewById(R.id.stg_find_replace);
        printButton = (Button)this.activity.findViewById(R.id.stg_find_replace_all);
        helpButton = (ImageButton)this.activity.findViewById(R.id.stg_find_options);
        openButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    @Override
    protected void onHelp() {
        final OptionsDialog request = (OptionsDialog)super.request;
        // The new dialog gets the previous request, so the choices carry over before it is shown.
        super.request = new OptionsDialog(this, request, super.activity, new FindReplaceListener(this));
        super.request.show();
    }

    @Override
    protected void onTaskFinished(final int code) {
        activity.runOnUiThread(new ShowErrorTask(this, code));
    }

    @Override
    protected FloatPredicate getOptions() {
        return super.worker;
    }
}
