/*
 * Starts the dialog command that matches each search mode reported by a value change. NONE instead
 * tells the activity that its start has completed.
 */
package unnamed;

/**
 * Dispatches the chosen search action to the dialog.
 */
class SlideFindReplaceListener implements ValueChangeListener {
    final ToGoPromptDialog owner;

    SlideFindReplaceListener(ToGoPromptDialog editor) {
        this.owner = editor;
    }

    /**
     * A null or unlisted mode matches no branch and is ignored.
     */
    @Override
    public void onValueChanged(SearchMode value) {
        if (value == SearchMode.FIND) {
            owner.startFirstCommand();
        } else if (value == SearchMode.REPLACE) {
            owner.startSecondCommand();
        } else if (value == SearchMode.REPLACE_ALL) {
            owner.startThirdCommand();
        } else if (value == SearchMode.NONE) {
            owner.activity.onStartCompleted();
        }

    }
}
