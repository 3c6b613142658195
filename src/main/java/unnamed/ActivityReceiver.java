package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Closes a viewer whose picture is read from storage when that storage goes away.
 */
public class ActivityReceiver extends BroadcastReceiver {
    final Activity activity;
    private Context context;

    public ActivityReceiver(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry file URIs; without the scheme the filter would not match them.
        filter.addDataScheme("file");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
