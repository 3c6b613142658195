/*
 * Handles the end of the background document-list load for a GoogleDocsProvider.
 */
package unnamed;

import com.sellazo.docstogo.R;

class DocListLoadCallback
implements BackgroundTaskCallback {
	final GoogleDocsProvider provider;

	DocListLoadCallback(GoogleDocsProvider googleDocsProvider) {
		this.provider = googleDocsProvider;
	}

	@Override
	public void onError(Throwable throwable) {
		// Success needs both a null throwable and a loaded item list. A clean finish with no items
		// still shows the communication-failed message.
		if (throwable == null && this.provider.items != null) {
			GoogleDocsProvider.access$4500(this.provider, 1024);
		} else {
			DialogHelper.showFlaggedMessage(this.provider.activity, true, this.provider.resources.getString(R.string.STR_GDOCS_COMMUNICATION_FAILED), new NoOpCallback(this));
			if (throwable != null) {
				throwable.printStackTrace();
			}
		}
	}
}
