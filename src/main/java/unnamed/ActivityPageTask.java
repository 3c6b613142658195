/*
 * Packages a showPage call for one activity and page index as a Runnable, so it can run later.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ActivityPageTask implements Runnable {
    final WordToGoActivity activity;
    final int index;

    public ActivityPageTask(WordToGoActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        WordToGoActivity.showPage(activity, index);
    }
}
