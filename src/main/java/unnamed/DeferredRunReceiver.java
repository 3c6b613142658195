/*
 * Acts once on a broadcast. It unregisters itself from the app, copies source to destination,
 * deletes the source, triggers a media scan and then runs the callback, which may be null. Because
 * the receiver unregisters first, it does not handle a second broadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanetro.dxtg.common.android.DocsToGoApp;

final class DeferredRunReceiver extends BroadcastReceiver {

    final String source;
    final String destination;
    final Runnable callback;

    DeferredRunReceiver(String source, String destination, Runnable callback) {
        this.source = source;
        this.destination = destination;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DocsToGoApp.getInstance().unregisterReceiver(this);
        FileUtils.copyFile(this.source, this.destination, null);
        FileUtils.deleteFile(this.source);
        DesktopSyncManager.triggerMediaScan();
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
