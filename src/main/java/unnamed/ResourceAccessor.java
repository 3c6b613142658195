/*
 * DocumentWorkerThread subclass that hands loading to its own DocumentLoader and reports to a
 * TextEditor. runWithIndex and runWithKey load by index or by name. onResult casts the result to
 * PresentationState and passes it with any error to handleResult, onError forwards to handleError,
 * and onProgress flushes the editor's buffer. The accessors read streams, layouts and page text
 * from the same loader.
 */
package unnamed;

import java.io.InputStream;

final class ResourceAccessor extends DocumentWorkerThread
{
	final TextEditor	editor;
	private DocumentLoader table	= new DocumentLoader();

	ResourceAccessor(TextEditor owner)
	{
		super();
		editor = owner;
	}

	public InputStream openStream(int i)
	{
		return table != null ? table.getStream(i) : null;
	}

	@Override
	protected Object runWithIndex(String key, int index, FloatPredicate progress)
	{
		return table.load(key, index, progress);
	}

	@Override
	protected Object runWithKey(String key, String line, FloatPredicate progress)
	{
		return table.loadNamed(key, line, progress);
	}

	@Override
	protected void onResult(Object obj, final Throwable error)
	{
		editor.handleResult((PresentationState) obj, error);
	}

	@Override
	protected void onError(final Throwable error)
	{
		editor.handleError(error);
	}

	public ViewSettings getEntry(int i)
	{
		return table != null ? table.getLayout(i) : null;
	}

	public String getString(int i)
	{
		return table != null ? table.getPageText(i) : null;
	}

	@Override
	protected DocumentCallbacks getHost()
	{
		return table;
	}

	@Override
	protected void onProgress()
	{
		editor.flushBuffer();
	}
}
