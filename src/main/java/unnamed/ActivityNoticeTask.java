package unnamed;

import android.content.Context;
import com.sellazo.docstogo.R;

/**
 * Shows the result of a find or a replace on the UI thread: 0 moved the selection to the next
 * match, which the redrawn sheet shows; 1 found none, which a message says.
 */
class ActivityNoticeTask implements Runnable {
    final SearchOptionsDialog owner;
    final int result;

    ActivityNoticeTask(SearchOptionsDialog owner, int result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (result == 1) {
            DialogHelper.showSimpleMessage((Context) owner.activity, owner.resources.getString(R.string.STR_FIND_FAILED), (Callback2) null);
        }
        owner.activity.onStartDocument();
    }
}
