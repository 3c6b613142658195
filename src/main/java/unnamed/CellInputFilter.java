package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$SheetToGoField;

/**
 * Input filter that forwards typed keys and text of a field to the sheet.
 */
public class CellInputFilter implements InputFilter {
    private StringBuffer buffer;
    final SheetToGoActivity$SheetToGoField field;

    private CellInputFilter(SheetToGoActivity$SheetToGoField field) {
        this.field = field;
        buffer = new StringBuffer();
    }

    private void handleKey(char key) {
        boolean fakeKey = true;
        switch (key) {
            case '\b':
                if (SheetToGoActivity$SheetToGoField.getSheet(field).getState() == 102) {
                    fakeKey = false;
                    break;
                }
                if (SheetToGoActivity$SheetToGoField.isShiftPressed(field)) {
                    SheetToGoActivity$SheetToGoField.getSheet(field).unmergeSelection();
                    break;
                } else {
                    SheetToGoActivity$SheetToGoField.getSheet(field).markEnd();
                    if (SheetToGoActivity$SheetToGoField.getSheet(field).isFlagSet(1073741824)) {
                        SheetToGoActivity.callSetCellText(SheetToGoActivity$SheetToGoField.getActivity(field), SheetToGoActivity.getEmptyText());
                        SheetToGoActivity.callHandleEdit(SheetToGoActivity$SheetToGoField.getActivity(field));
                    } else {
                        SheetResourceManager.getInstance().showDialog(19);
                    }
                    break;
                }

            case '\t':
                SheetToGoActivity$SheetToGoField.getSheet(field).moveCursor(SheetToGoActivity$SheetToGoField.isShiftPressed(field) ? 2 : 3,
                        1, 0);
                break;
            case '\n':
            case '\r':
                if (SheetToGoActivity$SheetToGoField.getSheet(field).getState() == 101) {
                    SheetToGoActivity$SheetToGoField.getSheet(field).onSwitchDone(true);
                    break;
                }
                if (SheetToGoActivity$SheetToGoField.getSheet(field).getState() == 100) {
                    SheetToGoActivity$SheetToGoField.getSheet(field).finishRowMode(true);
                    break;
                }
                SheetToGoActivity$SheetToGoField.getSheet(field).moveCursor(SheetToGoActivity$SheetToGoField.isShiftPressed(field) ? 0 : 1,
                        1, 0);
                break;

            case '\u0007':
                if (SheetToGoActivity$SheetToGoField.getSheet(field).getState() == 102) {
                    fakeKey = false;
                    break;
                }
                SheetToGoActivity$SheetToGoField.getSheet(field).unmergeSelection();
                break;

            default:
                fakeKey = false;
                break;
        }

        if (fakeKey) {
            SheetToGoActivity$SheetToGoField.getActivity(field).runOnUiThread(
                    new SheetFieldUpdater(this));
        } else if (SheetToGoActivity$SheetToGoField.getSheet(field).getState() == 102) {
            SheetToGoActivity.access$6800(SheetToGoActivity$SheetToGoField.getActivity(field), true);
        } else {
            buffer.setLength(0);
            buffer.append(key);
            SheetToGoActivity.callSetCellText(SheetToGoActivity$SheetToGoField.getActivity(field), buffer.toString());
            SheetToGoActivity.callFocusCellInput(SheetToGoActivity$SheetToGoField.getActivity(field));
        }
    }

    private void replaceText(String input) {
        int i;
        buffer.setLength(0);

        // control characters become spaces
        for (i = 0; i < input.length(); i++) {
            if (input.charAt(i) < 32) {
                buffer.append(' ');
            } else {
                buffer.append(input.charAt(i));
            }
        }

        SheetToGoActivity.callSetCellText(SheetToGoActivity$SheetToGoField.getActivity(field), buffer.toString());
        SheetToGoActivity.callFocusCellInput(SheetToGoActivity$SheetToGoField.getActivity(field));
    }

    public CellInputFilter(SheetToGoActivity$SheetToGoField field, StatusTimerTask timerTask) {
        this(field);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        CharSequence res = null;

        if (!FeatureGate.isAllowed(SheetToGoActivity$SheetToGoField.getActivity(field).getDocumentType(),
                FeatureGate.FEATURE_1)) {
            res = SheetToGoActivity.getEmptyText();
        } else if ((start == end) && (dstart != dend)) {
            handleKey('\b');
            res = SheetToGoActivity.getSpaceText();
        } else if (start != end) {
            if (end - start == 1) {
                handleKey(source.charAt(start));
            } else {
                replaceText(source.subSequence(start, end).toString());
            }

            res = SheetToGoActivity.getEmptyText();
        }

        return res;
    }
}
