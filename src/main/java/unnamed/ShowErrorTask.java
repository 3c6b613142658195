package unnamed;

/**
 * After a replace all that reported no count (a negative code), redraws the sheet, whose cells
 * the replacements may have changed.
 */
class ShowErrorTask implements Runnable {
    final SearchOptionsDialog owner;
    final int result;

    ShowErrorTask(SearchOptionsDialog owner, int result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.activity.onStartDocument();
    }
}
