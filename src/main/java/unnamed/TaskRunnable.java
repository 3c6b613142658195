/*
 * Runnable that shows a flagged message dialog through DialogHelper, using the context, cancelable
 * flag, title and callback from params.
 */
package unnamed;

class TaskRunnable implements Runnable {

    final SearchAwareDialog params;

    TaskRunnable(SearchAwareDialog params) {
        this.params = params;
    }

    @Override
    public void run() {
        DialogHelper.showWrappedFlaggedMessage(this.params.context, this.params.cancelable, this.params.title, this.params.callback);
    }
}
