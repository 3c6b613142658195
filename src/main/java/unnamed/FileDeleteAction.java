/*
 * A DialogHost whose reset() removes a stored account, refreshes the owner's rows and notifies the
 * sync manager with action 3. Its commit() does nothing.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.launcher.LauncherActivity;

import java.io.File;

class FileDeleteAction implements DialogHost
{
    final StorageDeleteClickListener owner;
    final View view;

    FileDeleteAction(StorageDeleteClickListener owner, View view)
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void reset()
    {
        // The directory is deleted before removeAccount because its root path is read from that
        // account.
        FileUtils.deleteRecursively(new File(LauncherActivity.getFileRegistry(owner.owner.activity).getAccount(view.getId()).rootPath));
        LauncherActivity.getFileRegistry(owner.owner.activity).removeAccount(view.getId());
        owner.owner.refreshRows();
        DesktopSyncManager.handleMediaAction(null, 3, null);
    }

    @Override
    public void commit()
    {
    }
}
