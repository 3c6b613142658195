package unnamed;

import com.quanetro.dxtg.common.android.DataStoreChooserActivity;

public class ChooserCallback implements BooleanCallback {
    final DataStoreChooserActivity activity;

    public ChooserCallback(final DataStoreChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final boolean res) {
        // A false result is ignored; only true sends command 256 to the chooser's controller.
        if (res) {
            DataStoreChooserActivity.getController(this.activity).sendCommand(256);
        }
    }
}
