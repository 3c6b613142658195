/*
 * Maps store names and indices to ARGB colour ints. colorForName asks StoreRegistry which handler
 * owns the name. Handler 0 gets the default colour, handler 2 the alert colour, and handler 1 the
 * palette entry of the first desktop-sync account whose rootPath prefixes the name.
 */
package unnamed;

public class ColorScheme {
    private static int[] palette = {
        -16711936, // 0xFF00FF00 - green
        -16711681, // 0xFF00FFFF - cyan
        -65536,    // 0xFFFF0000 - red
        -1,        // 0xFFFFFFFF - white
        -256,      // 0xFFFFFF00 - yellow
        -16776961, // 0xFF0000FF - blue
        -12303292, // 0xFF444444 - dark gray
        -3355444   // 0xFFCCCCCC - light gray
    };
    private static int defaultColor = -2500135; // 0xFFD9D9D9 - light gray
    private static int alertColor = -65281;     // 0xFFFF00FF - magenta

    /**
     * Only index 0 maps to a colour; every other index returns 0.
     */
    public static int colorForIndex(int index) {
        return (index == 0) ? defaultColor : 0;
    }

    public static int colorForName(String name) {
        int result = 0;
        switch (StoreRegistry.getInstance().getHandlerId(name)) {
            case 0:
                result = defaultColor;
                break;
            case 1: {
                DesktopSyncManager syncManager = DesktopSyncManager.getInstance();
                // The account's position picks the colour modulo the eight-entry palette, so
                // account index 8 wraps to entry 0. A name under no account root, or any other
                // handler id, leaves 0.
                for (int i = 0; i < syncManager.getAccountCount(); i++) {
                    if (name.startsWith(syncManager.getAccount(i).rootPath)) {
                        result = palette[i % palette.length];
                        break;
                    }
                }
                break;
            }
            case 2:
                result = alertColor;
                break;
        }
        return result;
    }
}
