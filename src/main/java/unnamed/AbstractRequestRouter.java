/*
 * Routes document requests to a CommandSink chosen by the subclass's lookup methods. The lookup
 * uses findHandler for LabelSource-based requests and findNamedHandler for path strings. Each
 * public dispatcher may first call getHandlerId on the request's path, depending on the settings
 * value. It then hands the request and its callback to the handler. When no handler is found, it
 * tells the callback directly instead, usually with an exception carrying code -46, so every
 * request gets an answer.
 */
package unnamed;

public abstract class AbstractRequestRouter implements IndexedStringConsumer {
	public abstract int getHandlerId(String path);
	public abstract String getParentPath(String name);
	public abstract String resolveName(String namePath);
	public abstract boolean contains(String path, int mask);

	protected abstract CommandSink findNamedHandler(String path);
	protected abstract CommandSink findHandler(LabelSource uri);
	protected abstract Selectable findSelectable(int id);

	public abstract void shutdown();

	/**
	 * For settings -1 or 3, getHandlerId runs on the path before the lookup. A missing handler is
	 * reported as setActive(false) rather than as an error.
	 */
	public void showLocation(int flags, LabelSource uri, ActivationListener callback, int settings) {
		if (settings == -1 || settings == 3){
			this.getHandlerId(uri.getPath());
		}

		CommandSink handler = this.findHandler(uri);

		if (handler != null) {
			handler.handleRecord(flags, uri, callback);
		} else {
			callback.setActive(false);
		}
	}

	/**
	 * The callback gets whatever findSelectable returns for the id, including null, together with
	 * a null error. No handler is involved.
	 */
	public void dispatchCancel(ErrorListener callback, int id) {
		Selectable selectable = this.findSelectable(id);
		callback.onError(selectable, null);
	}

	/**
	 * Unlike the other dispatchers, this one runs the getHandlerId step for four settings values:
	 * -1, 2, 3 and 4.
	 */
	public void deleteItem(LabelSource uri, DeleteResultListener callback, int settings) {
		if (settings == -1 || settings == 3 || settings == 4 || settings == 2){
			this.getHandlerId(uri.getPath());
		}

		CommandSink handler = this.findHandler(uri);

		if (handler != null) {
			handler.handleStyle(uri, callback);
		} else {
			callback.onError(null, new DocsToGoException(-46));
		}
	}

	public void fetchFile(TimeSpan page, ErrorLogger logger, int settings) {
		if (settings == -1 || settings == 3){
			this.getHandlerId(page.getPath());
		}

		CommandSink handler = this.findHandler(page);

		if (handler != null) {
			handler.handleFrame(page, logger);
		} else {
			logger.logError(null, new DocsToGoException(-46));
		}
	}

	/**
	 * Only settings -1 runs the getHandlerId step here. The handler is chosen by path string, not
	 * by a LabelSource.
	 */
	public void dispatchQuery(String path, ErrorListener callback, int settings) {
		if (settings == -1){
			this.getHandlerId(path);
		}

		CommandSink handler = this.findNamedHandler(path);

		if (handler != null) {
			handler.handleNamedObject(path, callback);
		} else {
			callback.onError(null, new DocsToGoException(-46));
		}
	}

	/**
	 * When no handler exists, the sink is told with false, the path and the -46 exception.
	 */
	public void dispatchDelete(String path, LogSink sink, int settings) {
		if (settings == -1 || settings == 3) {
			this.getHandlerId(path);
		}

		CommandSink handler = this.findNamedHandler(path);

		if (handler != null) {
			handler.handleNamedValue(path, sink);
		} else {
			sink.logError(false, path, new DocsToGoException(-46));
		}
	}

	/**
	 * The state, comparator and callback reach the handler unchanged.
	 */
	public void dispatchUpdate(Selectable selectable, FilterState state, RowComparator comparator, FolderListCallback callback, int settings) {
		if (settings == -1 || settings == 3) {
			this.getHandlerId(selectable.getPath());
		}

		CommandSink handler = this.findHandler(selectable);

		if (handler != null) {
			handler.handleNode(selectable, state, comparator, callback);
		} else {
			callback.onFailureWithItem(null, new DocsToGoException(-46));
		}
	}
}
