/*
 * Callbacks for document lifecycle events: start, stop, opening files and documents, saving and
 * closing, plus a title query.
 */
package unnamed;

public interface DocumentCallbacks {
	void onStart();

	void onOpenFile(String filename);

	void onOpenDocument(String inputMimeType, FloatPredicate outputMimeType);

	void onStop();

	void onSaveDocument(String filename, String inputMimeType,
			FloatPredicate outputMimeType);

	void onClose();

	String getTitle();
}
