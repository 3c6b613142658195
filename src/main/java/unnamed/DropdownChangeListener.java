package unnamed;

import android.view.View;
import android.widget.AdapterView;

class DropdownChangeListener implements AdapterView.OnItemSelectedListener {

    final TextInputDialog host;

    DropdownChangeListener(TextInputDialog host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(AdapterView spin, View itm, int pos, long rowid) {
        switch (spin.getId()) {
        case 2131427615:
        case 2131427685:
        case 2131427804:
            // changed is true only while the selection differs from initialIndex. Returning to it
            // clears the flag, and other spinner ids are ignored.
            if (pos == ((TextInputDialog) host).dropdown.selection) {
                ((TextInputDialog) host).dropdown.changed = false;
            } else {
                ((TextInputDialog) host).dropdown.changed = true;
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView spin) {
        // required by interface but does nothing
    }

}
