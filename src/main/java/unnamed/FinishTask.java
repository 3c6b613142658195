/*
 * Callback that finishes the receiver's activity when storage is unavailable, or otherwise
 * refreshes it after a mount, and clears the receiver's alertShown flag in both cases.
 */
package unnamed;

class FinishTask implements Callback2 {
    final MediaStateReceiver receiver;

    FinishTask(MediaStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void invoke() {
        if (!AppStorageDirs.isStorageAvailable()) {
            this.receiver.activity.finish();
        } else {
            this.receiver.refreshAfterMount();
        }
        this.receiver.alertShown = false;
    }
}
