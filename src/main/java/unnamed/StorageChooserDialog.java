/*
 * Shows a dialog for a launcher activity that lists storage locations and directory check boxes.
 * onCreate sets the layout, takes the two containers and the inflater, then fills rows and checks.
 * refreshRows and refreshChecks each clear their container and rebuild it, so they can be called
 * again later. While the dialog is started it listens for media mount and unmount broadcasts
 * through a receiver built from this dialog. Row buttons, check boxes and the close button use
 * listener objects created with this dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.launcher.LauncherActivity;
import com.sellazo.docstogo.R;

public class StorageChooserDialog extends Dialog {

    final LauncherActivity activity;

    /** Hooks up with parent activity to get options/actions */
    public StorageChooserDialog(LauncherActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.storage_options);
        ((TextView) findViewById(R.id.topTitle)).setText(R.string.storage);

        // These three must be set before refreshRows and refreshChecks run, since both build views
        // with them.
        this.inflater = this.getLayoutInflater();
        this.rowContainer = (ViewGroup) this.findViewById(R.id.row_container);
        this.checkContainer = (ViewGroup) this.findViewById(R.id.check_container);
        this.refreshRows();
        this.refreshChecks();
        ((Button) this.findViewById(R.id.close)).setOnClickListener(
            new StorageChooserCloseListener(this)
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered on the activity, not the dialog. onStop unregisters the same
        // receiver object, so registration and removal stay paired with the dialog's start and
        // stop.
        activity.registerReceiver(this.mediaReceiver, this.createMediaFilter());
    }

    @Override
    protected void onStop() {
        activity.unregisterReceiver(this.mediaReceiver);
        super.onStop();
    }

    private ViewGroup rowContainer;
    private ViewGroup checkContainer;
    private LayoutInflater inflater;

    /** Rebuilds the table of locations based on whether mounted or not */
    final void refreshRows() {
        this.rowContainer.removeAllViews();
        // When storage is not mounted, the account list is not reloaded and only an info row
        // appears. An empty account list likewise gives a single info row with index 0.
        if (AccountStore.isStorageMounted()) {
            LauncherActivity.getHelper(activity).reloadAccounts();
            if (LauncherActivity.getHelper(activity).getAccountCount() == 0) {
                this.addMessageRow(R.string.no_location, true, 0);
            } else {
                for (int i = 0; i < LauncherActivity.getHelper(activity).getAccountCount(); ++i) {
                   // Each account row gets its index as its row index, so the third account gets
                   // 2.
                   this.addRow(LauncherActivity.getHelper(activity).getAccount(i).name, false, i);
                }
            }
        } else {
            this.addMessageRow(R.string.storage_not_mounted, true, 0);
        }
    }

    private void addMessageRow(int message, boolean isInfo, int rowInd) {
        this.addRow(LauncherActivity.getAppResources(activity).getString(message), isInfo, rowInd);
    }

    private void addCheckBox(int msgId, boolean checked, boolean enabled, int id) {
        CheckBox cChk = new CheckBox(activity);
        cChk.setTextColor(0xff2f4f4f);
        cChk.setText(msgId);
        cChk.setChecked(checked);
        cChk.setEnabled(enabled);
        // The id is the root's index in the array from findExistingPaths, or 0 for the single box.
        cChk.setId(id);
        this.checkContainer.addView(cChk);
        cChk.setOnCheckedChangeListener(this.checkChangeListener);
    }

    private void addRow(String text, boolean isInfo, int rowInd) {
        View view = inflater.inflate(R.layout.storage_option, null);
        TextView cTV = (TextView) view.findViewById(R.id.info);
        cTV.setText(text);
        // Info rows wrap over several lines and get no button. Other rows show the action button,
        // whose id is the row index and whose clicks all go to one shared listener.
        if (isInfo) {
            cTV.setSingleLine(false);
            cTV.setEllipsize(null);
        }
        if (!isInfo) {
            Button cB = (Button) view.findViewById(R.id.action);
            cB.setVisibility(View.VISIBLE);
            cB.setOnClickListener(this.rowClickListener);
            cB.setId(rowInd);
        }
        this.rowContainer.addView(view);
    }

    /** Rebuilds the directory check boxes */
    final void refreshChecks() {
        // With more than one root, each root gets a box whose id is its index; a root equal to the
        // configured sync root is checked and disabled, the others unchecked and enabled. With one
        // root or none, a single checked, disabled box with id 0 is shown.
        this.checkContainer.removeAllViews();
        String[] roots = StoragePaths.findExistingPaths();
        int len = roots.length;
        String def = DocsToGoApp.getSettings().syncRoot;
        if (len > 1) {
            int basePathCount = 0;
            for (int i = 0; i < roots.length; ++i) {
                basePathCount += StoragePaths.isWritableStorage(roots[i]) ? 1 : 0;
            }
            for (int i = 0; i < roots.length; ++i) {
                boolean basePath = roots[i].equals(def);
                this.addCheckBox(R.string.default_directory, basePath, !basePath, i);
            }
        } else {
            this.addCheckBox(R.string.always_prompt, true, false, 0);
        }
    }

    private IntentFilter createMediaFilter() {
        IntentFilter out = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        out.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media mount broadcasts carry a file URI, so without this data scheme the filter would
        // match none of them.
        out.addDataScheme("file");
        return out;
    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new LocaleChangeListener(this);

    private View.OnClickListener rowClickListener = new StorageDeleteClickListener(this);

    private BroadcastReceiver mediaReceiver = new RefreshReceiver(this);
}
