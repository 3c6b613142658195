/*
 * Decides whether the running device counts as whitelisted by comparing its Wi-Fi MAC address with
 * a hard-coded table, but only when the shared Defaults.level equals 36. Every other level yields
 * false without touching Wi-Fi. The single static method reads that level first, then builds the
 * table, gets the platform WifiManager through the application singleton, reads the current
 * connection's MAC string and scans the table for a case-insensitive match. No state is kept
 * between calls, since the table, the service lookup and the address read are all repeated each
 * time. Any failure along the way is turned into false, so callers only ever receive a plain
 * boolean.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.quanetro.dxtg.common.android.DocsToGoApp;

/**
 * Package-private holder with no fields and no instances, used only through its static method, so
 * callers outside this package cannot reach the check directly.
 */
class MacAddressWhitelist {
    // Only level 36 checks the device's Wi-Fi MAC address against the fixed list below.
    static boolean isMacWhitelisted() {
        // The level test runs before the array is built and before any system service is queried,
        // so every other level pays for neither. Defaults.level is read fresh on each call, so a
        // change to it affects the very next call.
        if (Defaults.level != 36) {
            // The early exit skips the try block entirely, so for these levels no Wi-Fi state is
            // read and no exception path is involved.
            return false;
        }
        // A new local array is allocated on every call that passes the level test, because nothing
        // caches it. Entries are uppercase, colon-separated hex pairs. The comparison below is an
        // exact string match apart from case, so an entry only matches if the platform reports the
        // address in the same colon-separated form; dashes or missing separators would never
        // match. Some entries appear more than once, which cannot change the result because the
        // scan stops at the first hit. Adding a device means adding a string here, and position
        // only affects how soon the scan ends.
        String[] whitelistedAddresses = {
                "CC:52:AF:2A:24:51", "CC:52:AF:2F:54:84", "CC:52:AF:2E:DD:66", "CC:52:AF:2A:08:C2", "CC:52:AF:2A:2E:6D", "CC:52:AF:2A:2E:6D", "CC:52:AF:26:6E:DC", "CC:52:AF:2A:21:BF",
                "CC:52:AF:26:7D:21", "CC:52:AF:2A:48:2A", "CC:52:AF:26:70:38", "CC:52:AF:2E:B4:12", "CC:52:AF:26:81:B1", "CC:52:AF:2E:F0:0F", "40:2C:F4:5A:D5:FB", "CC:52:AF:2E:E6:1D",
                "CC:52:AF:30:A3:4E", "CC:52:AF:2A:26:2B", "CC:52:AF:2A:35:A7", "CC:52:AF:29:F5:DA", "CC:52:AF:2E:DC:86", "CC:52:AF:2F:23:78", "E0:2A:82:B0:B8:8B", "40:2C:F4:5A:E4:5B",
                "CC:52:AF:2E:C1:C9", "CC:52:AF:31:11:6C", "CC:52:AF:26:70:38", "CC:52:AF:30:C6:F7", "CC:52:AF:2E:DB:47", "CC:52:AF:2F:25:56", "CC:52:AF:30:C6:06", "CC:52:AF:2E:C1:18",
                "CC:52:AF:2A:22:62", "CC:52:AF:30:67:BB", "CC:52:AF:26:8F:62", "CC:52:AF:2A:22:93", "CC:52:AF:2A:01:A5", "CC:52:AF:30:A8:43", "CC:52:AF:30:6C:1D", "CC:52:AF:30:F8:64",
                "CC:52:AF:26:A0:B3", "CC:52:AF:31:08:F9", "CC:52:AF:2F:AD:F2", "CC:52:AF:30:C7:02", "CC:52:AF:2E:C0:E7", "CC:52:AF:2A:1E:0D", "CC:52:AF:2A:26:16", "CC:52:AF:30:B8:65",
                "CC:52:AF:30:69:F3", "CC:52:AF:2A:1D:36", "CC:52:AF:26:7D:3C", "CC:52:AF:2E:CA:C0", "CC:52:AF:2E:DA:7C", "CC:52:AF:2A:0D:68", "CC:52:AF:2E:09:E7", "CC:52:AF:2A:09:B1",
                "CC:52:AF:2A:2A:EE", "CC:52:AF:26:86:7B", "CC:52:AF:2A:06:37", "CC:52:AF:2A:4A:50", "CC:52:AF:2A:33:00", "CC:52:AF:29:F0:EB", "CC:52:AF:2E:BB:5F", "CC:52:AF:26:6D:71",
                "CC:52:AF:2A:23:62", "CC:52:AF:30:C7:B7", "CC:52:AF:30:C8:83", "CC:52:AF:2E:C5:04", "CC:52:AF:2A:24:62", "CC:52:AF:2A:1A:52", "CC:52:AF:2A:1E:1B", "CC:52:AF:30:F7:78",
                "CC:52:AF:2A:08:3F", "CC:52:AF:2A:1A:AD", "CC:52:AF:2A:1B:53", "CC:52:AF:2E:C3:CF", "CC:52:AF:2A:18:2F", "CC:52:AF:2A:3A:F0", "CC:52:AF:2F:21:C1", "CC:52:AF:31:02:1B",
                "CC:52:AF:2A:15:C5", "CC:52:AF:2A:36:D3", "CC:52:AF:2E:BB:DB", "CC:52:AF:2E:DF:85", "CC:52:AF:29:F7:0B", "CC:52:AF:2A:15:FB", "CC:52:AF:2A:0C:0E", "CC:52:AF:30:EC:1F",
                "CC:52:AF:26:87:5D", "CC:52:AF:30:6C:C2", "CC:52:AF:30:B6:D0", "CC:52:AF:2E:B2:CA", "CC:52:AF:29:F8:F4", "CC:52:AF:2A:1C:95", "CC:52:AF:2A:01:4C", "CC:52:AF:26:9E:6E",
                "CC:52:AF:2A:17:46", "CC:52:AF:31:01:A9", "CC:52:AF:31:13:D7", "CC:52:AF:2E:BC:05", "CC:52:AF:30:6F:98", "CC:52:AF:2F:27:7F", "CC:52:AF:2A:3E:91", "CC:52:AF:2A:08:C2",
                "CC:52:AF:2A:40:EB", "CC:52:AF:2A:1F:B0", "CC:52:AF:2A:4C:0E", "CC:52:AF:29:EE:B0", "CC:52:AF:31:0F:55", "CC:52:AF:29:F3:1A", "CC:52:AF:2A:2B:73", "CC:52:AF:2E:B4:B8",
                "CC:52:AF:26:84:5A", "CC:52:AF:2E:E6:1E", "CC:52:AF:2F:57:CC", "CC:52:AF:2E:C5:0B", "CC:52:AF:2F:AE:3A", "CC:52:AF:30:62:F3", "CC:52:AF:2A:39:51", "CC:52:AF:2A:26:9B",
                "CC:52:AF:2A:02:8A", "CC:52:AF:30:6E:66", "CC:52:AF:2A:21:76", "CC:52:AF:2E:E3:F0", "CC:52:AF:2A:0F:49", "CC:52:AF:2A:10:CC", "CC:52:AF:30:67:05", "CC:52:AF:2E:DE:8C",
                "50:CC:F8:1B:01:C5", "CC:52:AF:30:CB:5E", "CC:52:AF:2A:10:01", "CC:52:AF:31:10:EC", "CC:52:AF:2F:20:35", "CC:52:AF:2F:AD:AB", "CC:52:AF:2A:2B:29", "CC:52:AF:2A:10:9F",
                "CC:52:AF:26:7D:50", "CC:52:AF:2A:3E:EB", "CC:52:AF:26:78:C4", "CC:52:AF:2A:14:EF", "CC:52:AF:2A:14:C1", "CC:52:AF:31:04:57", "CC:52:AF:2E:C8:58", "CC:52:AF:2E:B3:A2",
                "CC:52:AF:2A:37:83", "CC:52:AF:30:B2:05", "CC:52:AF:2A:0A:3E", "CC:52:AF:2A:10:A2", "CC:52:AF:2A:1A:E0", "CC:52:AF:30:B6:D4", "CC:52:AF:30:BF:0A", "CC:52:AF:2A:13:46",
                "CC:52:AF:31:05:CF", "CC:52:AF:30:B8:CA", "CC:52:AF:2A:35:93", "CC:52:AF:2E:E1:B7", "CC:52:AF:2F:53:A9", "CC:52:AF:2A:17:16", "CC:52:AF:2A:0E:31", "CC:52:AF:30:64:0F",
                "CC:52:AF:2A:21:9C", "CC:52:AF:30:6D:77", "CC:52:AF:31:0B:F0", "CC:52:AF:31:00:A9", "CC:52:AF:2A:0A:2C", "CC:52:AF:2F:02:E4", "CC:52:AF:2A:2F:4B", "CC:52:AF:2E:BD:E8",
                "CC:52:AF:31:05:65", "CC:52:AF:2A:11:56", "CC:52:AF:2E:D9:07", "CC:52:AF:2A:2B:EF", "CC:52:AF:31:11:4C", "CC:52:AF:2E:E3:F2", "CC:52:AF:30:6D:A4", "CC:52:AF:31:07:A1",
                "CC:52:AF:2A:3A:9A", "CC:52:AF:2A:1A:3D", "CC:52:AF:31:12:E1", "CC:52:AF:30:C9:0C", "CC:52:AF:30:CA:8B", "CC:52:AF:2A:2A:94", "CC:52:AF:2A:1E:B1", "CC:52:AF:30:CB:7A",
                "CC:52:AF:2A:33:94", "CC:52:AF:30:6E:3A", "CC:52:AF:2A:15:C0", "CC:52:AF:30:F2:27", "CC:52:AF:2E:C1:B7", "CC:52:AF:29:FF:28", "CC:52:AF:31:12:2B", "CC:52:AF:31:12:2B",
                "CC:52:AF:2A:14:09", "40:2C:F4:5A:D1:FB", "CC:52:AF:2A:27:6B", "CC:52:AF:2A:1B:A1", "CC:52:AF:30:BE:80", "CC:52:AF:30:AC:A6", "CC:52:AF:2A:16:D7", "CC:52:AF:2F:54:E3",
                "CC:52:AF:30:65:12", "CC:52:AF:2A:1A:84", "CC:52:AF:2A:0C:DD", "CC:52:AF:2A:21:5B", "CC:52:AF:31:14:99", "CC:52:AF:2A:00:77", "CC:52:AF:2F:24:1F", "CC:52:AF:30:68:B2",
                "CC:52:AF:30:C9:38", "CC:52:AF:2A:00:F5", "CC:52:AF:26:86:52", "CC:52:AF:2A:34:1F", "CC:52:AF:2A:32:7A", "CC:52:AF:2E:B0:A2", "CC:52:AF:30:64:A5", "CC:52:AF:30:C6:5F",
                "E0:2A:82:B0:B6:E7", "CC:52:AF:2A:0D:D6", "CC:52:AF:2A:1F:D0", "CC:52:AF:2A:20:32", "CC:52:AF:2A:34:F0", "CC:52:AF:2A:2B:97", "CC:52:AF:26:7B:08", "CC:52:AF:30:69:2B",
                "CC:52:AF:2A:1E:CB", "CC:52:AF:30:B1:B0", "CC:52:AF:30:F8:5F", "CC:52:AF:30:C3:1C", "CC:52:AF:2A:14:31", "CC:52:AF:2E:C1:69", "CC:52:AF:30:CF:39", "CC:52:AF:30:AF:71",
                "CC:52:AF:31:14:88", "CC:52:AF:26:45:C1", "CC:52:AF:2A:21:68", "CC:52:AF:26:8D:6C", "CC:52:AF:26:78:64", "CC:52:AF:31:10:43", "CC:52:AF:30:B3:FB", "CC:52:AF:30:D0:C9",
                "CC:52:AF:30:6A:5C", "CC:52:AF:2A:10:4B", "CC:52:AF:2E:E6:42", "CC:52:AF:2A:01:E6", "CC:52:AF:2A:05:CA", "CC:52:AF:2A:05:CA", "CC:52:AF:2A:05:CA", "CC:52:AF:2A:05:CA",
                "CC:52:AF:26:9D:C6", "CC:52:AF:2A:29:15", "CC:52:AF:2A:1F:F2", "CC:52:AF:26:85:AA", "CC:52:AF:31:09:B8", "CC:52:AF:29:F8:8B", "CC:52:AF:2A:0F:0A", "CC:52:AF:30:70:A3",
                "CC:52:AF:29:F2:94", "CC:52:AF:26:6D:FE", "CC:52:AF:2A:26:E2", "CC:52:AF:30:B7:15", "CC:52:AF:2A:36:A3", "CC:52:AF:2E:BA:11", "CC:52:AF:30:F8:47", "CC:52:AF:31:07:FC",
                "CC:52:AF:2A:05:CA", "CC:52:AF:2A:05:CA", "CC:52:AF:2A:05:CA", "CC:52:AF:2A:05:CA", "CC:52:AF:2A:05:CA", "CC:52:AF:2A:05:CA", "CC:52:AF:2A:20:05", "CC:52:AF:30:C0:89",
                "CC:52:AF:2E:B8:61", "CC:52:AF:30:C5:B1", "CC:52:AF:30:EB:A3", "CC:52:AF:2A:21:CD", "CC:52:AF:2A:26:B5", "E0:2A:82:B0:B6:CC", "CC:52:AF:29:F3:41", "CC:52:AF:31:10:1E",
                "CC:52:AF:2A:33:BF", "CC:52:AF:30:C6:81", "CC:52:AF:2A:06:DD", "CC:52:AF:26:6D:CD", "CC:52:AF:2E:D9:7D", "CC:52:AF:2E:BA:86", "CC:52:AF:30:BC:85", "CC:52:AF:30:FA:18",
                "CC:52:AF:29:F6:2E", "CC:52:AF:30:C8:B8", "CC:52:AF:31:04:C4", "CC:52:AF:2A:11:5F", "CC:52:AF:30:EE:05", "CC:52:AF:2E:E8:98", "CC:52:AF:2A:1D:AC", "CC:52:AF:26:83:FE",
                "CC:52:AF:29:F7:DE", "CC:52:AF:2A:42:CE", "CC:52:AF:2A:1E:BA", "CC:52:AF:26:9B:89", "CC:52:AF:2A:30:5A", "CC:52:AF:2A:1D:D0", "CC:52:AF:2E:E3:08", "CC:52:AF:2A:26:EE",
                "CC:52:AF:2F:0D:AE", "CC:52:AF:2A:1F:AE", "CC:52:AF:26:75:47", "CC:52:AF:30:C0:44", "CC:52:AF:2A:2F:AE", "CC:52:AF:30:FE:93", "CC:52:AF:30:B7:E5", "CC:52:AF:2A:31:05",
                "CC:52:AF:2F:51:0C", "CC:52:AF:26:7B:0C", "CC:52:AF:31:11:5B", "CC:52:AF:2E:DD:BA", "CC:52:AF:2A:21:FA", "CC:52:AF:30:BC:64", "CC:52:AF:30:C3:CA", "CC:52:AF:2A:17:97",
                "CC:52:AF:30:C1:7E", "CC:52:AF:30:C1:7E", "CC:52:AF:30:C1:7E", "CC:52:AF:30:C1:7E", "CC:52:AF:30:C1:7E", "CC:52:AF:2A:35:C9", "CC:52:AF:30:A8:FE", "CC:52:AF:2E:C7:B3",
                "CC:52:AF:2A:21:0C", "CC:52:AF:2A:29:18", "CC:52:AF:30:69:36", "CC:52:AF:2A:0F:E3", "CC:52:AF:31:14:F3", "CC:52:AF:26:A9:AC", "CC:52:AF:30:B5:FE", "CC:52:AF:2A:37:9B",
                "CC:52:AF:2E:B2:D9", "CC:52:AF:2A:30:BC", "CC:52:AF:31:07:7A", "CC:52:AF:2F:21:91", "CC:52:AF:2A:31:6F", "CC:52:AF:30:A1:CD", "CC:52:AF:2E:DF:D2", "CC:52:AF:2A:13:59",
                "CC:52:AF:30:C6:0F", "CC:52:AF:2A:3E:45", "CC:52:AF:2A:21:1C", "CC:52:AF:30:65:0D", "CC:52:AF:2A:1F:47", "CC:52:AF:2A:02:36", "CC:52:AF:2A:39:5F", "CC:52:AF:26:7E:19",
                "CC:52:AF:2A:19:20", "CC:52:AF:2E:BF:F9", "CC:52:AF:2A:3C:6A", "CC:52:AF:30:BE:77", "CC:52:AF:2E:BE:01", "CC:52:AF:30:A8:65", "CC:52:AF:30:A8:65", "CC:52:AF:30:A8:65",
                "CC:52:AF:30:A8:65", "CC:52:AF:30:A8:65", "CC:52:AF:30:A8:65", "CC:52:AF:2A:0C:0C", "CC:52:AF:30:C3:7F", "CC:52:AF:2E:C8:17", "CC:52:AF:2F:AD:0F", "CC:52:AF:2E:E7:BE",
                "CC:52:AF:26:99:B9", "CC:52:AF:31:0D:9F", "CC:52:AF:30:CF:08", "CC:52:AF:30:D0:FF", "CC:52:AF:26:85:D7", "CC:52:AF:2A:21:04", "CC:52:AF:30:B5:E8", "E0:B9:A5:8C:34:FE",
                "CC:52:AF:31:00:94", "CC:52:AF:2E:BB:47", "CC:52:AF:2A:47:9B", "CC:52:AF:2A:2A:B4", "CC:52:AF:2F:4C:B6", "CC:52:AF:2A:16:A7", "CC:52:AF:31:0C:F7", "CC:52:AF:2A:0C:33",
                "CC:52:AF:2A:22:8B", "CC:52:AF:30:FB:22", "CC:52:AF:2F:55:AC", "E0:2A:82:B0:B7:01", "CC:52:AF:2A:07:09", "CC:52:AF:31:13:91", "CC:52:AF:26:8B:E7", "CC:52:AF:2A:11:BC",
                "CC:52:AF:26:71:B1", "CC:52:AF:2E:EF:DA", "CC:52:AF:2A:11:B7", "CC:52:AF:2E:C3:A8", "E0:2A:82:B0:B6:DC", "CC:52:AF:2A:17:85", "CC:52:AF:2F:24:15", "CC:52:AF:30:61:CF",
                "CC:52:AF:2F:05:D5", "CC:52:AF:2E:C9:52", "CC:52:AF:30:B4:67", "CC:52:AF:2E:D8:E3", "CC:52:AF:2A:21:AE", "CC:52:AF:30:CC:D6", "CC:52:AF:26:A8:90", "CC:52:AF:26:9C:D2",
                "CC:52:AF:2A:06:5C", "CC:52:AF:2A:0B:CC", "CC:52:AF:26:8F:2D", "CC:52:AF:2F:AE:0D", "CC:52:AF:30:A8:65", "CC:52:AF:30:68:5C", "CC:52:AF:30:E7:A8", "CC:52:AF:30:6B:E7",
                "CC:52:AF:31:06:BD", "CC:52:AF:2A:42:4F", "74:2F:68:14:12:D2", "CC:52:AF:2E:C8:67", "CC:52:AF:2A:2C:89", "CC:52:AF:2F:0C:C0", "CC:52:AF:2E:EA:1E", "CC:52:AF:2A:41:70",
                "CC:52:AF:29:F7:82", "CC:52:AF:31:0D:1B", "CC:52:AF:2E:BE:58", "CC:52:AF:2E:C6:59", "CC:52:AF:30:6F:FA", "CC:52:AF:26:7A:B6", "CC:52:AF:2A:1F:65", "CC:52:AF:2A:06:54",
                "CC:52:AF:2A:14:CC", "CC:52:AF:2A:32:76", "CC:52:AF:30:C3:C3", "CC:52:AF:2F:23:63", "CC:52:AF:2A:20:75", "CC:52:AF:2A:48:A0", "CC:52:AF:2A:2F:C1", "CC:52:AF:2E:E4:15",
                "CC:52:AF:30:A1:E6", "CC:52:AF:2A:3B:46", "CC:52:AF:2E:C8:48", "CC:52:AF:30:D0:AF", "CC:52:AF:2A:38:20", "CC:52:AF:31:0A:59", "CC:52:AF:31:06:01", "CC:52:AF:30:C7:56",
                "CC:52:AF:2A:2E:78", "CC:52:AF:31:0E:8D", "CC:52:AF:26:6C:71", "CC:52:AF:30:A0:C4", "CC:52:AF:30:B0:5B", "CC:52:AF:31:07:31", "CC:52:AF:30:BB:27", "CC:52:AF:26:9A:CE",
                "CC:52:AF:30:C1:96", "CC:52:AF:30:F8:BE", "CC:52:AF:2E:E5:2F", "CC:52:AF:2F:21:91", "CC:52:AF:30:B8:11", "CC:52:AF:2F:AE:74", "CC:52:AF:2A:07:86", "CC:52:AF:31:07:DC",
                "CC:52:AF:31:0C:2D", "CC:52:AF:2E:E3:4D", "CC:52:AF:30:61:3D", "CC:52:AF:2A:06:11", "CC:52:AF:30:B9:41", "CC:52:AF:2E:B7:EC", "CC:52:AF:2A:08:00", "CC:52:AF:2A:13:59",
                "CC:52:AF:26:7D:21", "CC:52:AF:2A:05:E8", "CC:52:AF:31:05:9F", "CC:52:AF:2E:D9:99", "CC:52:AF:31:0B:14", "CC:52:AF:2A:25:3D", "CC:52:AF:30:67:9D", "CC:52:AF:30:6D:83",
                "CC:52:AF:2A:41:D3", "CC:52:AF:30:D8:8B", "CC:52:AF:26:A2:73", "CC:52:AF:31:02:94", "CC:52:AF:31:14:7A", "CC:52:AF:30:A0:F6", "CC:52:AF:2F:05:39", "CC:52:AF:2A:08:74",
                "CC:52:AF:31:11:9C", "CC:52:AF:31:11:9C", "CC:52:AF:2A:36:AD", "CC:52:AF:2E:E6:FC", "CC:52:AF:2E:EA:18", "CC:52:AF:2E:B3:E7", "CC:52:AF:2F:AD:D3", "CC:52:AF:30:F8:81",
                "CC:52:AF:31:0D:B8", "CC:52:AF:2A:01:69", "CC:52:AF:2E:E1:EF", "CC:52:AF:2A:1D:5F", "CC:52:AF:2A:08:33", "CC:52:AF:30:67:AF", "CC:52:AF:2A:3D:85", "CC:52:AF:30:9F:CC",
                "CC:52:AF:2A:09:43", "CC:52:AF:2A:1F:4F", "CC:52:AF:2A:33:39", "CC:52:AF:30:BD:39", "CC:52:AF:2A:1D:A7", "CC:52:AF:2A:24:EA", "CC:52:AF:2A:1D:F1", "CC:52:AF:2A:20:1A",
                "CC:52:AF:2F:AE:61", "CC:52:AF:2A:0A:E3", "CC:52:AF:30:65:8E", "CC:52:AF:30:FA:56", "CC:52:AF:2A:48:4D", "CC:52:AF:2E:C1:90", "CC:52:AF:2F:0D:D4", "CC:52:AF:2E:DC:70",
                "CC:52:AF:30:CA:E3", "CC:52:AF:30:B8:69", "CC:52:AF:2E:E3:70", "CC:52:AF:2A:34:C6", "CC:52:AF:2E:B6:19", "CC:52:AF:30:D4:21", "CC:52:AF:2A:34:D6", "CC:52:AF:2E:E1:6C",
                "CC:52:AF:30:D0:D9", "CC:52:AF:30:FD:57", "CC:52:AF:2A:0F:5D", "CC:52:AF:2A:0F:5D", "CC:52:AF:2A:3D:CC", "CC:52:AF:2A:3D:CC", "CC:52:AF:2A:3D:CC", "CC:52:AF:2A:3D:CC",
                "CC:52:AF:2A:35:A7", "CC:52:AF:30:FF:D0", "CC:52:AF:2A:33:29", "CC:52:AF:2A:08:F8", "CC:52:AF:2A:39:25", "CC:52:AF:30:AA:EA", "CC:52:AF:2E:C3:27", "CC:52:AF:30:6A:FD",
                "CC:52:AF:26:51:F8", "CC:52:AF:29:F3:76", "CC:52:AF:30:A8:EF", "CC:52:AF:2A:09:D8", "CC:52:AF:26:81:BF", "CC:52:AF:30:FB:C9", "CC:52:AF:30:BC:9A", "CC:52:AF:2A:24:1F",
                "CC:52:AF:30:B9:DA", "CC:52:AF:30:9E:89", "CC:52:AF:2A:3C:CF", "CC:52:AF:2A:16:27", "CC:52:AF:31:12:6B", "CC:52:AF:31:0D:67", "CC:52:AF:2A:1C:1A", "CC:52:AF:2A:1A:41",
                "CC:52:AF:30:AA:9A", "CC:52:AF:2E:B3:EB", "CC:52:AF:2E:BF:7E", "CC:52:AF:2F:26:BD", "CC:52:AF:30:C7:59", "CC:52:AF:2A:23:BA", "CC:52:AF:31:02:3A", "CC:52:AF:2E:B0:D1",
                "CC:52:AF:2A:1A:6A", "CC:52:AF:29:EC:D1", "CC:52:AF:2A:33:6F", "CC:52:AF:30:DD:F8", "CC:52:AF:2F:58:5F", "CC:52:AF:2A:1E:64", "CC:52:AF:2E:BE:81", "CC:52:AF:2F:26:CE",
                "CC:52:AF:31:0C:88", "CC:52:AF:2A:20:94", "CC:52:AF:2A:2C:C7", "CC:52:AF:2E:E5:02", "CC:52:AF:31:12:19", "CC:52:AF:30:DF:50", "CC:52:AF:30:B5:B9", "CC:52:AF:2F:4F:BF",
                "CC:52:AF:29:F9:20", "CC:52:AF:2A:40:26", "CC:52:AF:30:A3:F9", "CC:52:AF:2A:26:43", "CC:52:AF:2E:E2:4A", "CC:52:AF:30:DC:A6", "CC:52:AF:31:07:ED", "CC:52:AF:30:B0:73",
                "CC:52:AF:31:07:BB", "CC:52:AF:2A:25:AE", "CC:52:AF:30:C7:54", "CC:52:AF:31:26:AE", "CC:52:AF:2A:2A:C7", "CC:52:AF:2A:34:02", "CC:52:AF:2F:AC:A6", "CC:52:AF:2A:47:AB",
                "CC:52:AF:2A:0B:C0", "CC:52:AF:2A:27:BD", "CC:52:AF:26:82:26", "CC:52:AF:30:AA:6F", "CC:52:AF:2A:17:18", "CC:52:AF:2E:DE:4C", "CC:52:AF:2E:E2:43", "CC:52:AF:2F:20:26",
                "CC:52:AF:2E:BB:9E", "CC:52:AF:2E:EF:AF", "CC:52:AF:2A:02:75", "CC:52:AF:29:F8:4C", "CC:52:AF:2F:51:5A", "CC:52:AF:2A:32:E4", "CC:52:AF:2E:B3:27", "40:2C:F4:5A:D9:D7",
                "CC:52:AF:2E:E1:78", "CC:52:AF:2A:03:E6", "CC:52:AF:26:93:F4", "CC:52:AF:31:0F:8C", "CC:52:AF:2A:29:C9", "CC:52:AF:2E:B4:42", "CC:52:AF:2A:1A:8A", "E0:2A:82:B0:B6:E6",
                "CC:52:AF:2A:1F:20", "CC:52:AF:2F:4F:D0", "CC:52:AF:2F:4F:D0", "E0:2A:82:B0:B6:B2", "CC:52:AF:29:F6:BB", "CC:52:AF:26:7F:D9", "CC:52:AF:30:9F:DB", "CC:52:AF:30:C1:97",
                "CC:52:AF:2E:D9:04", "CC:52:AF:2A:11:2F", "CC:52:AF:30:C4:94", "CC:52:AF:2A:06:EF", "CC:52:AF:30:D2:9A", "CC:52:AF:2E:B5:3B", "CC:52:AF:2A:2D:97", "CC:52:AF:26:82:76",
                "CC:52:AF:31:0D:35", "CC:52:AF:30:B6:E9", "CC:52:AF:30:6A:4C", "CC:52:AF:26:47:47", "CC:52:AF:2F:AE:2D", "CC:52:AF:2A:1B:81", "CC:52:AF:2E:C3:8A", "CC:52:AF:2A:29:B0",
                "CC:52:AF:2A:09:C8", "CC:52:AF:30:62:83", "CC:52:AF:2A:08:42", "CC:52:AF:26:86:88", "CC:52:AF:2A:0D:93", "CC:52:AF:2A:12:F7", "CC:52:AF:30:C3:B6", "CC:52:AF:31:07:DE",
                "CC:52:AF:2A:18:33", "CC:52:AF:2E:DC:22", "CC:52:AF:2A:29:7E", "CC:52:AF:2A:0C:35", "CC:52:AF:2A:1A:45", "CC:52:AF:30:A9:1A", "CC:52:AF:2A:1D:CA", "CC:52:AF:29:F8:A4",
                "F8:7B:7A:C0:1B:28"
        };
        // Starting at false means that a null address, or one that matches no entry, falls through
        // the loop and is returned as false without any special case.
        boolean isWhitelisted = false;
        // The try block covers the service lookup, the connection-info read and the scan. The
        // catch below takes Throwable, so runtime exceptions and errors raised by any of these
        // steps end in false rather than reaching the caller.
        try {
            // getSystemService returns Object, hence the cast. The application instance is fetched
            // again on every call rather than held in a field. If the lookup yields null,
            // dereferencing it on the next line throws a NullPointerException, which the catch
            // turns into false.
            WifiManager wifiService = (WifiManager) DocsToGoApp
                    .getInstance().getSystemService(Context.WIFI_SERVICE);
            // The address is read once and reused for every comparison, so all entries are checked
            // against the same value even if the connection changes during the scan. A null
            // connection info throws here and is caught. A null address does not throw; it simply
            // matches nothing.
            String macAddress = wifiService.getConnectionInfo().getMacAddress();
            // Linear scan over the whole table: when nothing matches, every entry, duplicates
            // included, is compared once before the method gives up.
            for (String address : whitelistedAddresses) {
                // The table entry is the receiver and the reported address is the argument, so a
                // null address makes equalsIgnoreCase return false for every entry instead of
                // throwing. Case is ignored, so a reported "0a:1b:2c:3d:4e:5f" would match a table
                // entry written "0A:1B:2C:3D:4E:5F". Separators and length must still agree
                // character for character.
                if (address.equalsIgnoreCase(macAddress)) {
                    // Set only on a match, so the flag can never turn true for an address that is
                    // absent from the table.
                    isWhitelisted = true;
                    // Stopping at the first hit keeps the result the same whether an address is
                    // listed once or several times, and it saves the rest of the scan.
                    break;
                }
            }
            // Returned from inside the try, so the catch is reached only when an earlier step has
            // already thrown.
            return isWhitelisted;
        } catch (Throwable t) {
            // Every failure maps to false here: a missing service, null connection info, or any
            // other exception or error thrown during the lookup or the scan. Nothing is logged and
            // nothing is rethrown, so the cause of a failure is not visible to the caller.
            return false;
        }
    }
}
