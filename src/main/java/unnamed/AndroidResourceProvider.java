/*
 * Supplies the shared resource manager with Android text, help descriptions and an asset stream by
 * mapping small integer ids onto string resources and asset files, and sends log output to an
 * error dialog. getString and getDescription each resolve an id through a switch to a resource id
 * and read it from the application resources, returning an empty string when no case matches.
 * openAsset opens one packaged asset for id 0 and returns null for any other id or when opening
 * fails. onLog forwards to logError, which posts the dialog through DocsToGoApp.post only when
 * DebugLog.verbose is off.
 */
package unnamed;

import android.content.res.AssetManager;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import java.io.IOException;
import java.io.InputStream;
import com.sellazo.docstogo.R;

public class AndroidResourceProvider extends CommonResourceManager {
    /**
     * Only msg reaches the dialog, and when DebugLog.verbose is set nothing is posted at all.
     */
    public static void logError(int prio, String tag, String msg) {
        if (!DebugLog.verbose) {
            ErrorDialogRunnable error = new ErrorDialogRunnable(msg);
            DocsToGoApp.post(error);
        }
    }

    /**
     * Index 0 is the text an error code is shown with; 1 to 4 are the messages the loaders throw
     * for an RTF, HTML, PDF or plain text file. Indexes with no case, such as anything above 7,
     * return an empty string rather than a resource.
     */
    @Override
    public synchronized String getString(int index) {
        // -1 means no case matched, and the check below treats any non-negative value as a
        // resource id to read.
        int ids = -1;
        switch (index) {
            case 0:
                ids = R.string.STR_INTERNAL_ERROR;
                break;
            case 1:
                ids = R.string.STR_UNSUPPORTED_FORMAT_RTF;
                break;
            case 2:
                ids = R.string.STR_UNSUPPORTED_FORMAT_HTML;
                break;
            case 3:
                ids = R.string.STR_UNSUPPORTED_FORMAT_PDF;
                break;
            case 4:
                ids = R.string.STR_UNSUPPORTED_FORMAT_TEXT;
                break;
            case 5:
                ids = R.string.STG_LAUNCHER_CONNECT;
                break;
            case 6:
                ids = R.string.STG_LAUNCHER_DISCONNECT;
                break;
            case 7:
                ids = R.string.STG_LAUNCHER_EXIT;
                break;
        }
        if (ids >= 0) {
            return DocsToGoApp.getAppResources().getString(ids);
        }
        return "";
    }

    @Override
    protected void onLog(int priority, String tag, String msg) {
        logError(priority, tag, msg);
    }

    @Override
    public synchronized String getDescription(int id) {
        // Ids 1 to 6 and 9 read a resource directly and 8 returns early below; 7, 0, negative ids
        // and anything above 9 fall through to an empty string.
        int ids = -1;
        switch (id) {
            case 1:
                ids = R.string.STG_HELP_SPLASH_LICENSE_FULL;
                break;
            case 2:
                ids = R.string.STG_HELP_SPLASH_COPYRIGHT_FULL;
                break;
            case 3:
                ids = R.string.STG_HELP_SPLASH_LICENSE;
                break;
            case 4:
                ids = R.string.STG_HELP_SPLASH_COPYRIGHT;
                break;
            case 5:
                ids = R.string.STG_LAUNCHER_EXIT_CONFIRMATION;
                break;
            case 6:
                ids = R.string.STG_LAUNCHER_EXIT_CONFIRMATION_ALT;
                break;
            case 8:
                // Every occurrence of the character 5 in the memory help text is replaced, so a
                // text reading "5 MB" with getMemoryMegabytes() returning "16" becomes "16 MB".
                return DocsToGoApp.getAppResources().getString(R.string.STG_HELP_CONTENTS_MEMORY).replace("5", ProductConfig.getMemoryMegabytes());
            case 9:
                ids = R.string.STG_HELP_ENABLE_SUPPLEMENT;
                break;
        }
        if (ids >= 0) {
            return DocsToGoApp.getAppResources().getString(ids);
        }
        return "";
    }

    @Override
    public InputStream openAsset(int id) {
        // Stays null unless id is 0 and the asset opens; an IOException also leaves it null, so
        // callers must handle a null stream.
        InputStream stream = null;
        AssetManager assets = DocsToGoApp.getAppContext().getAssets();
        switch (id) {
            case 0:
                try {
                    // The path is relative to the APK's assets folder.
                    stream = assets.open("drawing/presetShapeDefinitions.xml.trimmed.deflated");
                    break;
                } catch (IOException e) {
                    break;
                }
        }
        return stream;
    }
}
