package unnamed;

import android.content.Context;
import android.os.Environment;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import java.io.File;
import java.util.Vector;
import com.sellazo.docstogo.R;

/**
 * Builds storage paths. Many getters check directories on disk, and several also create the
 * directories they return.
 */
public class AppStorageDirs {
    public static String attachmentDirName = "attachment";
    private static String tempDirName = "temp";
    private static String tempDirPath = tempDirName + "/";
    private static String attachmentsDirName = "attachments/";
    private static String documentsDirName = "documents/";
    private static String gdocsDirName = "gdocs/";
    private static String newDirName = "new/";
    private static String fstoreDirName = "fstore";
    private static boolean preferInternal = false;

    /**
     * With allowReadOnly set, a readable but unwritable directory also counts.
     */
    private static boolean hasWritableBaseDirs(boolean allowReadOnly) {
        boolean isWritableDirCountZero = getWritableStorageDirs(allowReadOnly).length == 0;
        return !isWritableDirCountZero;
    }

    /**
     * A read-only mount counts only when isRecursive is true.
     */
    public static boolean isExternalStorageAvailable(boolean isRecursive) {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED) ||
                (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && isRecursive);
    }

    /**
     * Keeps the order of StoragePaths.extSdMounts. It returns an empty array when no entry exists
     * as a directory with the required access.
     */
    private static String[] getWritableStorageDirs(boolean isRecursive) {
        Vector<String> vendorSpecificPaths = new Vector<String>();
        for (int i = 0; i < StoragePaths.extSdMounts.length; i++) {

            File dir = new File(StoragePaths.extSdMounts[i]);

            if (dir.exists() && dir.isDirectory()) {
                if (dir.canWrite()) {
                    vendorSpecificPaths.addElement(StoragePaths.extSdMounts[i]);
                } else if (isRecursive && dir.canRead()) {
                    vendorSpecificPaths.addElement(StoragePaths.extSdMounts[i]);
                }
            }
        }

        String[] vendorSpecificPathsArray = new String[vendorSpecificPaths.size()];
        vendorSpecificPaths.toArray(vendorSpecificPathsArray);

        return vendorSpecificPathsArray;
    }

    private static boolean hasWritableUsbDirs(boolean isRecursive) {
        boolean isWritableUsbDirCountZero = getWritableUsbDirs(isRecursive).length == 0;
        return !isWritableUsbDirCountZero;
    }

    private static String[] getWritableUsbDirs(boolean isRecursive) {
        Vector<String> usbPaths = new Vector<String>();
        for (int i = 0; i < StoragePaths.usbPaths.length; i++) {

            File dir = new File(StoragePaths.usbPaths[i]);

            if (dir.exists() && dir.isDirectory()) {
                if (dir.canWrite()) {
                    usbPaths.addElement(StoragePaths.usbPaths[i]);
                } else if (isRecursive && dir.canRead()) {
                    usbPaths.addElement(StoragePaths.usbPaths[i]);
                }
            }
        }

        String[] usbPathsArray = new String[usbPaths.size()];
        usbPaths.toArray(usbPathsArray);
        return usbPathsArray;
    }

    /**
     * Creates the data directory under the storage root if it is absent. Any exception leaves the
     * result false.
     */
    private static boolean canUseAlternateStorage() {
        boolean canUseAlternateStorage = false;

        if (ProductConfig.isStorageAvailable()) {
            try {
                File file = new File(ProductConfig.getStorageRoot() + ProductConfig.getDataDirectory(true));
                if (!file.exists()) {
                    file.mkdirs();
                }

                canUseAlternateStorage = file.exists() && file.canWrite();
            } catch (Exception e) {
                // No alternate storage
            }
        }

        return canUseAlternateStorage;
    }

    /**
     * Adds a trailing slash so names can be appended directly. A null root passes through
     * unchanged.
     */
    private static String getSdRootPath() {
        String sdRootPath = null;
        sdRootPath = ProductConfig.getStorageRoot();

        if (sdRootPath != null && sdRootPath.lastIndexOf('/') !=
                sdRootPath.length() - 1) {
            sdRootPath += "/";
        }
        return sdRootPath;
    }

    public static boolean isStorageAvailable() {
        return hasAnyStorage(true);
    }

    private static String getTempDir() {
        String tempDirPath = getAppDirPath(tempDirName);
        return tempDirPath;
    }

    /**
     * The fixed substrings are checked first. The loop after them calls getAttachmentDirs, which
     * creates directories as a side effect.
     */
    public static boolean isAttachmentPath(String path) {
        boolean response = false;

        if (path.contains("/roadsync/attachments/") ||
                path.contains("/roadsync/.attachments/")) {
            response = true;
            return response;
        }

        Vector attachmentDirs = getAttachmentDirs();
        for (int i = 0; i < attachmentDirs.size(); i++) {
            String currentAttachmentDir = (String) attachmentDirs.elementAt(i);
            if (path.startsWith(currentAttachmentDir)) {
                response = true;
                break;
            }
        }
        return response;
    }

    public static boolean isInGDocsDir(String path) {
        return path.startsWith(getGDocsPath());
    }

    public static boolean isInNewDir(String path) {
        return path.startsWith(getNewDirPath());
    }

    /**
     * The root is picked in getRootPath order, and the data directory chosen depends on whether
     * that root is the storage root. The temp directory is created.
     */
    private static String getTempPath() {
        String rootPath = getRootPath(false);
        String dataDir = ProductConfig
                .getDataDirectory(ProductConfig.isInStorageRoot(rootPath));
        String tempDirPath = rootPath + dataDir + AppStorageDirs.tempDirPath;
        FileUtils.makeDirectory(tempDirPath);
        return tempDirPath;
    }

    /**
     * Checks run in the same order as getRootPath and stop at the first success. A Throwable from
     * any check is printed and the result stays false.
     */
    private static boolean hasAnyStorage(boolean isRecursive) {
        boolean hasAnyStorage = false;
        try {
            hasAnyStorage = isExternalStorageAvailable(isRecursive);
            if (!hasAnyStorage) {
                hasAnyStorage = hasWritableBaseDirs(isRecursive);
            }
            if (!hasAnyStorage) {
                hasAnyStorage = hasWritableUsbDirs(isRecursive);
            }
            if (!hasAnyStorage) {
                hasAnyStorage = canUseAlternateStorage();
            }
            if (!hasAnyStorage) {
                hasAnyStorage = isSpecialStorageAvailable();
            }
        } catch (Throwable p) {
            p.printStackTrace();
        }
        return hasAnyStorage;
    }

    /**
     * Adds a trailing slash if the platform path lacks one.
     */
    public static String getExternalStoragePath() {
        String externalStoragePath = null;
        externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (externalStoragePath != null && externalStoragePath
                .lastIndexOf('/') != externalStoragePath.length() - 1) {
            externalStoragePath += "/";
        }
        return externalStoragePath;
    }

    /**
     * Returns null when no storage is found. Because the check is non-recursive, a read-only mount
     * does not count.
     */
    public static String getAttachmentsPath() {
        String attachmentsPath = null;
        if (hasAnyStorage(false)) {
            attachmentsPath = getTempPath() + attachmentsDirName;
            FileUtils.makeDirectory(attachmentsPath);
        }
        return attachmentsPath;
    }

    /**
     * Creating this path also creates the gdocs and temp directories above it.
     */
    public static String getNewDirPath() {
        // Get the GDocs directory path.
        String newDirPath = getGDocsPath() + newDirName;
        // Make the new directory.
        FileUtils.makeDirectory(newDirPath);

        return newDirPath;
    }

    public static String getDocumentsPath() {
        String documentsPath = null;

        if (hasAnyStorage(false)) {
            documentsPath = getRootPath(false) + documentsDirName;
            FileUtils.makeDirectory(documentsPath);
        }
        return documentsPath;
    }

    /**
     * The order is external storage, base dirs, USB dirs, alternate root, then fstore.
     * getPathLabels returns labels index for index against this list.
     */
    public static Vector getAllPaths(boolean isRecursive) {
        Vector pathList = new Vector();
        if (isExternalStorageAvailable(isRecursive)) {
            pathList.addElement(getExternalStoragePath());
        }
        // add all of the base vendor specific directories
        String[] vendorSpecificDirs = getWritableStorageDirs(isRecursive);
        for (int i = 0; i < vendorSpecificDirs.length; i++) {
            pathList.addElement(vendorSpecificDirs[i]);
        }

        String[] usbDirs = getWritableUsbDirs(isRecursive);
        for (int i = 0; i < usbDirs.length; i++) {
            pathList.addElement(usbDirs[i]);
        }

        if (canUseAlternateStorage()) {
            String sdRootPath = getSdRootPath();
            pathList.addElement(sdRootPath);
        }

        if (isSpecialStorageAvailable()) {
            String fStorePath = getFStorePath();
            pathList.addElement(fStorePath);
        }
        return pathList;
    }

    private static boolean isSdStorageWritable() {
        return isExternalStorageAvailable(true) && hasWritableBaseDirs(true);
    }

    /**
     * Builds the app-private temp directory, then the name, a dot and the extension for fileType.
     */
    public static String buildFilePath(String name, int fileType) {
        String fullPath = getTempDir() + name +
                "." + FileTypes.extensionForCode(fileType);

        return fullPath;
    }

    /**
     * Type 1 gets only the app temp directory. Other types get every per-user temp directory, with
     * the app temp directory appended last.
     */
    public static Vector getPathsForType(int fileType) {
        Vector pathList = new Vector();
        if (fileType != 1) {
            pathList = getPerUserTempDirs();
        }

        String tempDir = getTempDir();
        pathList.addElement(tempDir);

        return pathList;
    }

    /**
     * Returns one label per getAllPaths entry at the same index. Later checks override earlier
     * ones, so a path matching several rules ends with the fstore or alternate-root label.
     */
    public static Vector getPathLabels(boolean isRecursive) {
        Vector labels = new Vector();
        int baseDirIndex = 0;
        int usbDirIndex = 0;
        int baseDirCount = 0;
        int usbDirCount = 0;
        Vector systemPaths = getAllPaths(isRecursive);
        int totalPaths = systemPaths.size();
        String[] internalPaths = getWritableStorageDirs(isRecursive);
        String[] usbPaths = getWritableUsbDirs(isRecursive);
        baseDirCount = internalPaths.length;
        usbDirCount = usbPaths.length;
        String internalStorage = DocsToGoApp.getAppResources()
                .getString(R.string.STR_SDCARD);
        String externalStorage = DocsToGoApp.getAppResources()
                .getString(R.string.STR_INTERNAL_CARD);
        String baseNumberedDirName = DocsToGoApp.getAppResources()
                .getString(R.string.STR_EXTERNAL_CARD);
        for (int i = 0; i < totalPaths; i++) {
            String path = (String) systemPaths.elementAt(i);
            String label = internalStorage;
            // The external path gets the external label only when base dirs are also available,
            // because isSdStorageWritable requires both.
            if (path.equals(getExternalStoragePath()) && isSdStorageWritable()) {
                label = externalStorage;
            }
            for (int j = 0; j < StoragePaths.extSdMounts.length; j++) {
                if (path.equals(StoragePaths.extSdMounts[j])) {
                    // Numbering starts at 1 and is used only when more than one base dir is
                    // present, so two base dirs get suffixes 1 and 2.
                    if (baseDirCount > 1) {
                        baseDirIndex++;
                        label = baseNumberedDirName + Integer.toString(baseDirIndex);
                    } else {
                        label = baseNumberedDirName;
                    }
                }
            }
            for (int k = 0; k < StoragePaths.usbPaths.length; k++) {
                if (path.equals(StoragePaths.usbPaths[k])) {
                    label = "USB";
                    // A single USB directory is labelled "USB" with no number.
                    if (usbDirCount > 1) {
                        usbDirIndex++;
                        label = "USB" + Integer.toString(usbDirIndex);
                    }
                }
            }

            if (AppStorageDirs.canUseAlternateStorage() && path.equals(getSdRootPath())) {
                label = DocsToGoApp.getAppResources().getString(R.string.STR_LOCALDISK);
            }

            if (isSpecialStorageAvailable()) {
                if (path.equals(getFStorePath())) {
                    label = DocsToGoApp.getAppResources().getString(R.string.STR_LOCAL_FS_DS_PRIVATE_CARD_DISPLAY_NAME);
                }
            }
            labels.add(label);
        }
        return labels;
    }

    /**
     * The fstore location is an app-private directory from Context.getDir, which the platform
     * creates if needed.
     */
    public static String getFStorePath() {
        String fstorePath = getAppDirPath(fstoreDirName);
        if (fstorePath != null && fstorePath.lastIndexOf('/') !=
                fstorePath.length() - 1) {
            fstorePath += "/";
        }
        return fstorePath;
    }

    /**
     * A size of 0 skips the free-space comparison in findPath.
     */
    public static String getDefaultPath(int fileType) {
        String path = findPath(fileType, 0L);
        return path;
    }

    /** getDefaultPath under the name SlotPath calls. */
    public static String getPath(int fileType) { return getDefaultPath(fileType); }

    private static boolean isSpecialStorageAvailable() {
        return ProductConfig.isLegacyDevice();
    }

    /**
     * Only paths under the app-private temp directory count as internal.
     */
    public static boolean isInternalPath(String path) {
        return path.startsWith(getTempDir());
    }

    public static String getGDocsPath() {
        // Get the temp directory path.
        String gdocsPath = getTempPath() + gdocsDirName;
        // Make the gdocs directory.
        FileUtils.makeDirectory(gdocsPath);

        return gdocsPath;
    }

    /**
     * Rewrites each root as root + data directory + "temp/" and creates each directory.
     */
    private static Vector getPerUserTempDirs() {
        Vector pathList = getAllPaths(false);
        for (int i = 0; i < pathList.size(); i++) {
            String pathItem = (String) pathList.elementAt(i);
            String dataDir = ProductConfig
                    .getDataDirectory(ProductConfig.isInStorageRoot(pathItem));
            pathItem = pathItem + dataDir + tempDirPath;
            pathList.setElementAt(pathItem, i);
            FileUtils.makeDirectory((String) pathList.elementAt(i));
        }
        return pathList;
    }

    /**
     * Appends "attachments/" to each per-user temp directory and creates it.
     */
    public static Vector getAttachmentDirs() {
        Vector pathList = getPerUserTempDirs();
        for (int i = 0; i < pathList.size(); i++) {
            pathList.setElementAt(((String) pathList.elementAt(i)) + attachmentsDirName,
                    i);
            FileUtils.makeDirectory((String) pathList.elementAt(i));
        }
        return pathList;
    }

    /**
     * Type 1 goes to the app temp directory because preferInternal is only ever read in this
     * class. For other types, when size exceeds the free space at the shared temp path, the app
     * temp directory is used only if it has more room.
     */
    private static String findPath(int fileType, long size) {
        String path;
        if (fileType == 1 && !AppStorageDirs.preferInternal) {
            path = AppStorageDirs.getTempDir();
        } else if (hasAnyStorage(false)) {
            String basePath = getTempPath();
            if (size > 0L) {
                long availableSpace = FileUtils.availableSpace(basePath);
                if (size > availableSpace) {
                    path = AppStorageDirs.getTempDir();
                    if (FileUtils.availableSpace(path) > availableSpace) {
                        // the app's own directory has more free space
                        return path;
                    }
                }
            }
            path = basePath;
        } else {
            path = AppStorageDirs.getTempDir();
        }
        return path;
    }

    /**
     * Precedence is external, base, USB, alternate root, then fstore. Returns null when none is
     * usable.
     */
    private static String getRootPath(boolean isRecursive) {
        String path;
        if (isExternalStorageAvailable(isRecursive)) {
            path = getExternalStoragePath();
        } else if (hasWritableBaseDirs(isRecursive)) {
            path = getWritableStorageDirs(isRecursive)[0];
        } else if (hasWritableUsbDirs(isRecursive)) {
            path = getWritableUsbDirs(isRecursive)[0];
        } else if (canUseAlternateStorage()) {
            path = getSdRootPath();
        } else if (isSpecialStorageAvailable()) {
            path = getFStorePath();
        } else {
            path = null;
        }

        return path;
    }

    private static String getAppDirPath(String dirname) {
        // MODE_PRIVATE makes the directory private to the app. A trailing slash is then added.
        File f = DocsToGoApp.getAppContext().getDir(dirname, Context.MODE_PRIVATE);
        String dirPath = f.getAbsolutePath();
        if (dirPath.lastIndexOf('/') != dirPath.length() - 1) {
            dirPath += "/";
        }
        return dirPath;
    }
}
