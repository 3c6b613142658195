package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tracks whether the document screen is in front: the activity sets resumed in onResume and
 * onPause, and the screen turning off clears it.
 */
public class ScreenReceiver extends BroadcastReceiver {
    public boolean resumed = false;

    public IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_SCREEN_OFF);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        resumed = false;
    }
}
