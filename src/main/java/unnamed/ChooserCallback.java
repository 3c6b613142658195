package unnamed;

import com.quanetro.dxtg.common.android.DataStoreChooserActivity;

public class ChooserCallback implements BooleanCallback {
    final DataStoreChooserActivity activity;

    public ChooserCallback(final DataStoreChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final boolean res) {
        // A false result is ignored; only true offers the upgrade (256, the cloud documents) through
        // the chooser's helper.
        if (res) {
            DataStoreChooserActivity.getController(this.activity).shareApp(256);
        }
    }
}
