/*
 * Click handler that closes the bookmark-formatting activity by calling finish on it.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.wtg.control.android.FormatBookmarksActivity;

public class FinishActivityListener implements View.OnClickListener {
    final FormatBookmarksActivity activity;

    public FinishActivityListener(FormatBookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
