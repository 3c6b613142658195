/*
 * Reports the outcome of a DeleteTask: on a non-null error it shows the sync-failed message from
 * the owner's resources on the owner's activity and prints the trace.
 */
package unnamed;

import com.sellazo.docstogo.R;

class DeleteResultCallback
implements BackgroundTaskCallback {
    final GoogleDocsProvider owner;
    final DeleteResultListener callback;
    final LabelSource item;

    DeleteResultCallback(GoogleDocsProvider googleDocsProvider, DeleteResultListener errorListener2, LabelSource labelSource) {
        this.owner = googleDocsProvider;
        this.callback = errorListener2;
        this.item = labelSource;
    }

    @Override
    public void onError(Throwable throwable) {
        if (throwable != null) {
            DialogHelper.showFlaggedMessage(this.owner.activity, true, this.owner.resources.getString(R.string.STR_GDOCS_SYNC_FAILED), null);
            throwable.printStackTrace();
        }
        // The listener is told in every case, with the entry's path and the error, which may be
        // null.
        this.callback.onError(this.item.getPath(), throwable);
    }
}
