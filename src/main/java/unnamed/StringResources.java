/*
 * Turns numeric message codes from the spreadsheet layer into localized strings from the app's
 * resources. getString2 and getLabel each map a code to a resource id through a switch, leave -1
 * for any code they don't list, and then fetch the string through the app instance. setDialogText
 * passes its arguments on to the resource provider's error logging. All three methods are
 * synchronized on the instance.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.sellazo.docstogo.R;

public class StringResources extends SheetResourceManager {
    @Override
    public synchronized String getString2(int i) {
        // The parameter i is reused: on entry it holds the message code, and after the switch it
        // holds the resource id, or -1 when the code has no case. For example, code 21 becomes the
        // incomplete-formula string, while code 3 has no case and ends as -1.
        switch (i) {
            default: i = -1; break;
            case 1: i = R.string.STR_CELL_COMMENT; break;
            case 2: i = R.string.STR_CELL_CONTENTS; break;
            case 4: i = R.string.STR_PROTECTED_WORKSHEET_ACTION; break;
            case 6: i = R.string.STR_VALUE; break;
            case 7: i = R.string.STR_FORMULA; break;
            case 9: i = R.string.STR_CANNOT_RESIZE_ROW; break;
            case 10: i = R.string.STR_CANNOT_RESIZE_COLUMN; break;
            case 12: i = R.string.STR_LOCKED_CONTENT_MESSAGE; break;
            case 14: i = R.string.STR_CIRCULAR_EXPRESSION; break;
            case 16: i = R.string.STR_CHAIN_GENERATION_CANNOT_EDIT; break;
            case 18: i = R.string.STR_CANNOT_SAVE_DURING_RECALC; break;
            case 20: i = R.string.STR_INVALID_FORMULA_GENERAL; break;
            case 21: i = R.string.STR_INVALID_FORMULA_INCOMPLETE; break;
            case 22: i = R.string.STR_INVALID_FORMULA_ARRAYS; break;
            case 23: i = R.string.STR_INVALID_FORMULA_TOO_FEW_ARGS; break;
            case 24: i = R.string.STR_INVALID_FORMULA_TOO_MANY_ARGS; break;
            case 25: i = R.string.STR_INVALID_FORMULA_TOO_MANY_PARENS; break;
            case 26: i = R.string.STR_INVALID_FORMULA_UNION_OPERATOR; break;
            case 28: i = R.string.STR_INVALID_FORMULA_IN_REPLACE; break;
            case 30: i = R.string.STR_PASTE_IN_MERGED_CELLS; break;
            case 32: i = R.string.STR_CANNOT_SHOW_HIDE_FULL_ROW_COLUMN; break;
            // Codes 4 and 34 map to the same protected-worksheet text.
            case 34: i = R.string.STR_PROTECTED_WORKSHEET_ACTION; break;
            case 36: i = R.string.STR_CANNOT_DELETE_LAST_SHEET; break;
            case 38: i = R.string.STR_CANNOT_SORT; break;
            case 40: i = R.string.STR_SORT_IN_MERGED_CELLS; break;
            case 42: i = R.string.STR_SORT_SELECTION_TOO_LARGE; break;
            case 43: i = R.string.STR_INSERT_OUT_OF_BOUNDS_MESSAGE; break;
            case 44: i = R.string.STR_CANT_EDIT_COMMENT; break;
            case 45: i = R.string.STR_LOCKED_CELL; break;
            case 46: i = R.string.STR_PROTECTED_WORKBOOK_ACTION; break;
            case 47: i = R.string.STR_UNSUPPORTED_GENERAL_SHEET; break;
        }
        // An unlisted code returns an empty string, and no resource lookup is made for it.
        return i >= 0 ? DocsToGoApp.getInstance().getString(i) : "";
    }

    @Override
    public synchronized void setDialogText(int i, String s, String s1) {
        AndroidResourceProvider.logError(i, s, s1);
    }

    @Override
    public synchronized String getLabel(int i) {
        // Only codes 2001 and 2002 are listed. As in getString2, any other code yields an empty
        // string.
        switch (i) {
            default: i = -1; break;
            case 2001: i = R.string.STR_INVALID_FORMAT_NOT_RECOGNIZED;break;
            case 2002: i = R.string.STR_INVALID_FORMAT_FILE_CORRUPT;break;
        }
        return i >= 0 ? DocsToGoApp.getInstance().getString(i) : "";
    }
}
