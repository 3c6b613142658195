/*
 * Finishes a background save for a GoogleDocsProvider by handing the callback the result and a
 * local path.
 */
package unnamed;

import java.io.File;

class SaveCallback
implements BackgroundTaskCallback {
	final GoogleDocsProvider owner;
	final UploadResultHandler callback;

	SaveCallback(GoogleDocsProvider googleDocsProvider, UploadResultHandler errorHandler) {
		this.owner = googleDocsProvider;
		this.callback = errorHandler;
	}

	@Override
	public void onError(Throwable throwable) {
		// On success, the path is built from the last item in owner.items: its local part as a
		// directory, created if missing, then its title. On failure the path stays null.
		String path = null;
		if (throwable == null) {
			DocumentEntry documentEntry = (DocumentEntry)this.owner.items.elementAt(-1 + this.owner.items.size());
			path = AppStorageDirs.getGDocsPath() + documentEntry.getLocalPart() + "/";
			new File(path).mkdirs();
			path = path + documentEntry.getTitle();
		}
		this.callback.onError(throwable, path);
	}
}
