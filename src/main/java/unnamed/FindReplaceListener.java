package unnamed;

/**
 * Sends the sheet's find and replace dialog's action to the find bar: find, replace or replace
 * all; closing the dialog leaves find mode through the activity.
 */
class FindReplaceListener implements ValueChangeListener {
    final SearchOptionsDialog owner;

    FindReplaceListener(SearchOptionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(SearchMode mode) {
        if (mode == SearchMode.FIND) {
            owner.startFirstCommand();
        } else if (mode == SearchMode.REPLACE) {
            owner.startSecondCommand();
        } else if (mode == SearchMode.REPLACE_ALL) {
            owner.startThirdCommand();
        } else if (mode == SearchMode.NONE) {
            owner.activity.onStartCompleted();
        }
    }
}
