/*
 * Maps small integer codes to Android string and drawable resources for the ResourceManager base
 * type. getString3 and getAlternateString each turn a code into a string resource id and read the
 * text through the application's Resources. They return an empty string for codes with no mapping.
 * putString hands its arguments to AndroidResourceProvider.logError. getIcon decodes a drawable
 * into an RgbImage of ARGB ints and makes one key colour transparent; the three lookup methods are
 * synchronized on the provider instance.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.sellazo.docstogo.R;

// Application-level resource provider
public class AppResourceProvider extends ResourceManager {

    @Override
    // Retrieve a string resource by ID
    public synchronized String getString3(int id) {
        // -1 is the "no mapping" sentinel. Any code not listed below, such as 4, 5, 11 or a
        // negative value, leaves it at -1, so the method returns "" instead of calling getString.
        int resId = -1;
        switch (id) {
            case 0:
                resId = R.string.app_name;
                break;
            case 1:
                resId = R.string.menu_edit;
                break;
            case 2:
                resId = R.string.menu_insert;
                break;
            case 3:
                resId = R.string.menu_format;
                break;
            case 6:
                resId = R.string.no_selection;
                break;
            case 7:
                resId = R.string.invalid_range;
                break;
            case 8:
                resId = R.string.error_opening_file_title;
                break;
            case 9:
                resId = R.string.error_opening_file;
                break;
            case 10:
                resId = R.string.error_opening_file_pwd;
                break;
            case 12:
                resId = R.string.err_mem;
                break;
            case 13:
                resId = R.string.err_nostorage;
                break;
            case 14:
                resId = R.string.err_collab;
                break;
            case 15:
                resId = R.string.err_invalid_input;
                break;
            case 16:
                resId = R.string.execute;
                break;
            case 17:
                resId = R.string.freeapp_name;
                break;
            case 18:
                resId = R.string.datavizwebsite;
                break;
        }
        // Generated resource ids are positive, so this test only separates mapped codes from the
        // -1 sentinel.
        if (resId >= 0) {
            return DocsToGoApp.getAppResources().getString(resId);
        }
        return "";
    }

    @Override
    // Log and display an error
    public void putString(int id, String tag, String message) {
        // The id, tag and message are passed on unchanged; nothing is returned or stored here.
        AndroidResourceProvider.logError(id, tag, message);
    }

    @Override
    // Retrieve an alternate string resource by ID
    public synchronized String getAlternateString(int id) {
        // Codes here run from 1001 to 1009 and do not overlap getString3's range. Any other code,
        // including getString3's codes, returns "".
        int resId = -1;
        switch (id) {
            case 1001:
                resId = R.string.STR_UNSUPPORTED_FORMAT_WORD_XML;
                break;
            case 1002:
                resId = R.string.STR_UNSUPPORTED_FORMAT_OTHER;
                break;
            case 1003:
                resId = R.string.open_dropbox;
                break;
            case 1004:
                resId = R.string.change_folder;
                break;
            case 1005:
                resId = R.string.map_internet_failed_title;
                break;
            case 1006:
                resId = R.string.doc_is_too_big;
                break;
            case 1007:
                resId = R.string.mm_waiting_transfer;
                break;
            case 1008:
                resId = R.string.dropbox_save_something_has_been_saved;
                break;
            case 1009:
                resId = R.string.dropbox_save_something_could_not_be_saved;
                break;
        }
        if (resId >= 0) {
            return DocsToGoApp.getAppResources().getString(resId);
        }
        return "";
    }

    @Override
    // Load an icon as an RgbImage (ARGB pixel data) by ID
    public synchronized RgbImage getIcon(int id) {
        Bitmap bmp;
        RgbImage state = new RgbImage();
        switch (id) {
            case 1:
                bmp = BitmapFactory.decodeResource(DocsToGoApp.getAppResources(), R.drawable.filter_icon_small);
                break;
            case 2:
                bmp = BitmapFactory.decodeResource(DocsToGoApp.getAppResources(), R.drawable.filter_icon_small_chosen);
                break;
            case 3:
                bmp = BitmapFactory.decodeResource(DocsToGoApp.getAppResources(), R.drawable.icon_edit_fn);
                break;
            // Unknown ids return null rather than an empty image, so callers must check for null
            // before reading pixels.
            default:
                return null;
        }
        // The array holds one int per pixel, row by row. For example, a 24 by 24 icon gives 576
        // entries, and passing the width as the stride packs the rows with no gaps.
        state.pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(state.pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        state.width = bmp.getWidth();
        state.height = bmp.getHeight();
        // Replace pure green pixels with transparent white
        for (int i = 0; i < state.pixels.length; i++) {
            // The mask drops the alpha byte, so a pixel matches when its RGB is exactly 0x00FF00,
            // whatever its alpha. The replacement 0x00FFFFFF has alpha 0, which makes it fully
            // transparent.
            if ((state.pixels[i] & 0xFFFFFF) == 0xFF00) {
                state.pixels[i] = 0xFFFFFF;
            }
        }
        return state;
    }

}
