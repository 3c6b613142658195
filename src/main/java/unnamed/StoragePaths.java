/*
 * Lists candidate storage roots, namely the external storage directory, eight fixed SD card mount
 * points and three SD subfolders inside external storage, and reports which exist and which can be
 * written. The static fields are computed once when the class loads.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StoragePaths {
    public static String usbPaths[] = { "/usb0/", "/usb1/", "/mnt/usb_storage/", "/mnt/usbdrive/", "/mnt/ext_usb2/" };
    public static String extSdMounts[] = { "/extsdcard/", "/mnt/external_sd/", "/mnt/sdcard2/", "/removable/sdcard/", "/removable/microsd/", "/removable/sd/", "/mnt/sdcard-ext/", "/mnt/ext_sdcard/" };
    /**
     * Read from Environment once at class load and given a trailing slash, so the startsWith and
     * equals checks below compare against the slashed form.
     */
    public static String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    public static String extSdSubdirs[] = { (new StringBuilder()).append(externalStorage).append("external_sd/").toString(), (new StringBuilder()).append(externalStorage).append("sd/").toString(), (new StringBuilder()).append(externalStorage).append("sdcard-disk0/").toString() };
    /**
     * Twelve entries: externalStorage first, then the eight mounts, then the three subfolders;
     * findExistingPaths keeps this order.
     */
    public static String allPaths[] = { externalStorage, extSdMounts[0], extSdMounts[1], extSdMounts[2], extSdMounts[3], extSdMounts[4], extSdMounts[5], extSdMounts[6], 
            extSdMounts[7], extSdSubdirs[0], extSdSubdirs[1], extSdSubdirs[2] };
    public static String legacyRoot = "/sdcard";
    public static String mountPrefix = "/mnt";
    public static String externalRoot = (new StringBuilder()).append(mountPrefix).append(legacyRoot).toString();

    public StoragePaths() {
    }

    public static boolean pathExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Two paths count as different volumes when their total size or free space differ; volumes
     * with equal totals and equal free space are taken as one.
     */
    private static boolean isDifferentVolume(String path1, String path2) {
        StatFs statfs1 = new StatFs(path1);
        StatFs statfs2 = new StatFs(path2);
        long total1 = statfs1.getBlockCount() * statfs1.getBlockSize();
        long free1 = statfs1.getBlockSize() * statfs1.getAvailableBlocks();
        long total2 = statfs2.getBlockCount() * statfs2.getBlockSize();
        long free2 = statfs2.getAvailableBlocks() * statfs2.getBlockSize();
        return total2 != total1 || free2 != free1;
    }

    /**
     * Starts from an empty array, so with no path present the result is empty rather than null.
     */
    public static String[] findExistingPaths() {
        String found[] = new String[0];
        for(int i = 0; i < allPaths.length; i++)
            if(pathExists(allPaths[i]))
                found = (String[])ArrayUtils.append(found, allPaths[i], true);

        return found;
    }

    public static boolean isWritableStorage(String path) {
        File file = new File(path);
        // A path inside external storage counts only if it is that root itself or on a different
        // volume; paths elsewhere need only exist and be writable.
        return file.exists() && file.canWrite() && (!path.startsWith(externalStorage) || path.equals(externalStorage) || isDifferentVolume(externalStorage, path));
    }
}
