package unnamed;

import android.view.View;
import android.widget.AdapterView;
import com.sellazo.docstogo.R;

class DropdownChangeListener implements AdapterView.OnItemSelectedListener {

    final TextInputDialog host;

    DropdownChangeListener(TextInputDialog host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(AdapterView spin, View itm, int pos, long rowid) {
        switch (spin.getId()) {
        case R.id.toc_dropdown:
        case R.id.stg_pref_format:
        case R.id.format_bullets_xlk_toolbar_spinner:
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
