package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 *  This class is used to manage the interaction between the 
 *  mount listener, media scanner, and the file system during a desktop 
 *  sync operation.
 */
public class DesktopSyncManager {
    
    
    /**
     * Name of the info file written in the data directory.
     */
    private static String infoExtension = ".dinfo";
    
    
    /**
     * Name of the info file written in the sync directory.
     */
    private static String infoFileName = "dinfo.doc";
    
    
    /**
     * Data directory, relative to a mount path, that holds
     * the first info file.
     */
    private static String infoDir = ProductConfig.getDataDirectory(false);

    
    /**
     * Sync directory, relative to a mount path, that holds
     * the second info file.
     */
    private static String syncDirectory = "Android/dtgsync/";
    
    
    /**
     * Lazily created on the first getInstance call, and loads the accounts at that point.
     */
    private static DesktopSyncManager instance = null;
    
    /**
     * Snapshot taken after the last full write of the info files. Null means they have not been
     * written in this process.
     */
    static private StateSnapshot accountsState = null;
    
    private static String logTag = "Desktop Accounts Manager";
    
    private Vector accounts = null;
    
    
    private DesktopSyncManager() {
        this.accounts = AccountStore.loadAccounts();
    }
    
    
    public static DesktopSyncManager getInstance() {
        if (instance == null) {
            instance = new DesktopSyncManager();
        }
        return instance;
    }
    
    
    public static void setupSync(Context context) {
        
        ContextHolder contextHolder = DocsToGoApp.getContextHolder();
        
        // enable the mount listener if it's disabled
        if (!isMountListenerEnabled(context)) {
            enableMountListener(context);
        }
        
        // write the info files on the primary storage path and delete
        // them from every other mounted path.
        String[] paths = StoragePaths.findExistingPaths();
        String syncDirPath;
        for (int i=0;i<paths.length;i++) {
            syncDirPath = paths[i];
            if (StoragePaths.pathExists(syncDirPath)) {
                // Exact string match: the primary path gets the files, every other mounted path
                // loses them, and unmounted paths are left untouched.
                if (syncDirPath.equals(contextHolder.syncRoot)) {
                    writeInfoFiles(syncDirPath);
                }
                else {
                    deleteInfoFiles(syncDirPath);
                }
            }
        }
    }
    
    
    /**
     * Makes the Android device aware of file modifications made on
     * the desktop.  Below API 11 only the runnable is run.
     * @param operation - 1 copies the specified file to a temporary
     * file, deletes the original and triggers a media scan, 2 media
     * scans the specified file and 3 triggers a generic media scan.
     */
    public static void handleMediaAction(final String path,
            final int operation,
            final Runnable r) {
        // Every Throwable is swallowed, so a failure is silent and r may never run.
        try {
            if (Build.VERSION.SDK_INT < 11) {
                if (r != null) {
                    r.run();
                }
            }
            else {
                switch(operation) {
                    case 1: {
                        // The temporary name is fixed, so only one such operation per directory
                        // can be in progress at a time.
                        String tmpFilePath = new File(path).getParent() + "/r.dvz";
                        FileUtils.copyFile(path, tmpFilePath, null);
                        FileUtils.deleteFile(path);
                        IntentFilter f = new IntentFilter();
                        f.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                        // Scanner-finished broadcasts carry a file URI, and a filter with no data
                        // scheme would not match them.
                        f.addDataScheme("file");
                        DeferredRunReceiver rec2 = new DeferredRunReceiver(
                                tmpFilePath,
                                path,
                                r);
                        // Registered before the scan starts, so the finished broadcast cannot be
                        // missed. The receiver gets r, so r does not run here.
                        DocsToGoApp.getInstance().registerReceiver(rec2, f);
                        triggerMediaScan();
                        break;
                    }
                    case 2: {
                        MediaScanner ms = new MediaScanner();
                        ms.scanPath(path);
                        // r runs as soon as scanPath returns.
                        if (r != null) {
                            r.run();
                        }
                        break;
                    }
                    case 3: {
                        triggerMediaScan();
                        if (r != null) {
                            r.run();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
        }
    }
    
    
    /**
     * Causes the specified information file to be written to the
     * file system.
     * @param directory - parent directory to write in
     * @param fileName - name of the file to write 
     * @param immediateMediaScan - true if a media scan of the file
     * should follow right after it's written; such files are only
     * written on API 11 and up.
     */
    private static void writeInfoFile(String directory, 
            String fileName,
            boolean immediateMediaScan) {
        String path = directory + fileName;
        // A file that needs an immediate scan is skipped entirely below API 11.
        if ((!immediateMediaScan) ||
                (Build.VERSION.SDK_INT >= 11)) {
            FileOutputStream ostream = null;
            try {
                FileUtils.makeDirectory(directory);
                
                // now we're ready to write the file
                ostream = new FileOutputStream(path);
                new DeviceInfoWriter().writeDeviceInfo(ostream);
                ostream.close();
                // trigger an immediate media scan to inform the OS of 
                // the new file
                if (immediateMediaScan) {
                    // A scan failure is kept apart from the outer catch, so an already written
                    // file is not treated as failed.
                    try {
                        new MediaScanner().scanPath(path);
                    }
                    catch (Throwable t) {
                    }
                }
            } 
            catch(Throwable t) {
                if (ostream != null) {
                    try {
                        ostream.close();
                    }
                    catch (Throwable t2) {
                    }
                }
                t.printStackTrace();
            }
        }
    }
    
    
    public static boolean isDesktopAccount(String path) {
        return AccountStore.isInSyncFolder(path);
    }
    
    
    public static void enableMountListener(Context context) {
        try {
            Log.i(logTag, "Enabling Media Mount Listener");
            ComponentName cn = getMountListenerComponent();
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            context.getPackageManager().setComponentEnabledSetting(
                cn,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    
    private static void writeInfoFiles(String syncDirPath) {
            // once the files have been written and the state hasn't
            // changed since, only rewrite the files that are missing
            if ((accountsState != null) &&
                    (!accountsState.hasChanged())) {
                String infoFilePath = syncDirPath + infoDir + infoExtension;
                if (!FileUtils.fileExists(infoFilePath)) {
                    writeInfoFile(syncDirPath + infoDir,infoExtension,false);
                }
                infoFilePath = syncDirPath + syncDirectory + infoFileName;
                if (!FileUtils.fileExists(infoFilePath)) {
                    writeInfoFile(syncDirPath + syncDirectory,infoFileName,true);
                }
            }
            else {
                writeInfoFile(syncDirPath + infoDir,infoExtension,false);
                writeInfoFile(syncDirPath + syncDirectory,infoFileName,true);
                accountsState = new StateSnapshot();
            }
    }
    
    
    private static void deleteInfoFiles(String syncDirPath) {
        String infoFilePath = syncDirPath + infoDir + infoExtension;
        FileUtils.deleteFile(infoFilePath);
        infoFilePath = syncDirPath + syncDirectory + infoFileName;
        FileUtils.deleteFile(infoFilePath);
    }


    public static boolean isMountListenerEnabled(Context context) {
        boolean enabled = false;
        try {
            ComponentName cn = getMountListenerComponent();
            int setting = context.getPackageManager().
                getComponentEnabledSetting(cn);
            // COMPONENT_ENABLED_STATE_DEFAULT counts as not enabled here.
            enabled = setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return enabled;
    }
    
    
    static void triggerMediaScan() {
        try {
            Bundle b = new Bundle();
            b.putString("volume", "external"); //$NON-NLS-1$ //$NON-NLS-2$
            Intent mss = new Intent();
            // Starts the platform media scanner service by explicit class name for the external
            // volume. Failures are only printed.
            mss.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerService"); //$NON-NLS-1$ //$NON-NLS-2$
            mss.putExtras(b);
            DocsToGoApp.getInstance().startService( mss );
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }


    private static ComponentName getMountListenerComponent() {
        // The package name is fixed rather than taken from the context.
        return new ComponentName("com.sellazo.docstogo",
            "com.quanetro.dxtg.common.sync.android.AndroidDesktopMountListener");
    }
    
    
    /**
     * An index at or past the end returns null, and a negative index throws.
     */
    public SyncAccount getAccount(int index) {
        SyncAccount account = null;
        if (index < this.accounts.size()) {
            account = (SyncAccount) this.accounts.elementAt(index);
        }
        return account;
    }
    
    public void reloadAccounts() {
        this.accounts = AccountStore.loadAccounts();
    }
    
    
    /**
     * Removal is saved immediately. An index at or past the end is ignored, and a negative index
     * throws.
     */
    public void removeAccount(int index) {
        if (index < this.accounts.size()) {
            this.accounts.remove(index);
            AccountStore.saveAccounts(this.accounts);
        }
    }
    
    
    public int getAccountCount() {
        return this.accounts.size();
    }
    
    
}
