package unnamed;

import android.widget.CompoundButton;

import com.quanetro.dxtg.common.android.DocsToGoApp;

/**
 * Listener for the dialog's radio button changes.
 *
 */
class LocaleChangeListener implements CompoundButton.OnCheckedChangeListener {

	final StorageChooserDialog owner;
	
	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	LocaleChangeListener(StorageChooserDialog owner) {
		this.owner = owner;
	}

	/*
	 * If the checked option differs from the current one, stores it, runs
	 * the sync setup and refreshes the dialog.
	 * 
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Unchecking also fires this listener; only the newly checked button acts.
        if (checked) {
            String currentLocale = DocsToGoApp.getSettings().syncRoot;
            // The button id indexes StoragePaths.findExistingPaths(), so ids must lie within that array.
            String selectedLocale = StoragePaths.findExistingPaths()[button.getId()];
            // Reselecting the current value does nothing. Sync setup and the refresh run only on a
            // real change, with rows refreshed before checks.
            if (!selectedLocale.equals(currentLocale)) {
                DocsToGoApp.getSettings().setSyncRoot(selectedLocale);
                DesktopSyncManager.setupSync(owner.activity);
                owner.refreshRows();
                owner.refreshChecks();
            }
        }
    }

}
