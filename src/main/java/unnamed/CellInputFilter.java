package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

/**
 * Input filter that forwards typed keys and text of a field to the sheet.
 */
public class CellInputFilter implements InputFilter {
    private StringBuffer buffer;
    final SheetToGoActivity.SheetToGoField field;

    private CellInputFilter(SheetToGoActivity.SheetToGoField field) {
        this.field = field;
        buffer = new StringBuffer();
    }

    private void handleKey(char key) {
        boolean fakeKey = true;
        switch (key) {
            case '\b':
                if (SheetToGoActivity.SheetToGoField.getSheet(field).isEditing()) {
                    fakeKey = false;
                    break;
                }
                if (SheetToGoActivity.SheetToGoField.isShiftPressed(field)) {
                    SheetToGoActivity.SheetToGoField.getSheet(field).clearCells();
                    break;
                } else {
                    SheetToGoActivity.SheetToGoField.getSheet(field).backspace();
                    if (SheetToGoActivity.SheetToGoField.getSheet(field).hasStatus(1073741824)) {
                        SheetToGoActivity.setInputText(SheetToGoActivity.SheetToGoField.getActivity(field), SheetToGoActivity.getEmptyText());
                        SheetToGoActivity.resetInput(SheetToGoActivity.SheetToGoField.getActivity(field));
                    } else {
                        MessageCenter.getInstance().showMessage(19);
                    }
                    break;
                }

            case '\t':
                SheetToGoActivity.SheetToGoField.getSheet(field).moveCursor(SheetToGoActivity.SheetToGoField.isShiftPressed(field) ? 2 : 3,
                        1, 0);
                break;
            case '\n':
            case '\r':
                if (SheetToGoActivity.SheetToGoField.getSheet(field).getPromptType() == 101) {
                    SheetToGoActivity.SheetToGoField.getSheet(field).closeListPrompt(true);
                    break;
                }
                if (SheetToGoActivity.SheetToGoField.getSheet(field).getPromptType() == 100) {
                    SheetToGoActivity.SheetToGoField.getSheet(field).closeInputPrompt(true);
                    break;
                }
                SheetToGoActivity.SheetToGoField.getSheet(field).moveCursor(SheetToGoActivity.SheetToGoField.isShiftPressed(field) ? 0 : 1,
                        1, 0);
                break;

            case '\u0007':
                if (SheetToGoActivity.SheetToGoField.getSheet(field).isEditing()) {
                    fakeKey = false;
                    break;
                }
                SheetToGoActivity.SheetToGoField.getSheet(field).clearCells();
                break;

            default:
                fakeKey = false;
                break;
        }

        if (fakeKey) {
            SheetToGoActivity.SheetToGoField.getActivity(field).runOnUiThread(
                    new SheetFieldUpdater(this));
        } else if (SheetToGoActivity.SheetToGoField.getSheet(field).isEditing()) {
            SheetToGoActivity.passKeyToEditor(SheetToGoActivity.SheetToGoField.getActivity(field));
        } else {
            buffer.setLength(0);
            buffer.append(key);
            SheetToGoActivity.setInputText(SheetToGoActivity.SheetToGoField.getActivity(field), buffer.toString());
            SheetToGoActivity.commitInputText(SheetToGoActivity.SheetToGoField.getActivity(field));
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

        SheetToGoActivity.setInputText(SheetToGoActivity.SheetToGoField.getActivity(field), buffer.toString());
        SheetToGoActivity.commitInputText(SheetToGoActivity.SheetToGoField.getActivity(field));
    }

    public CellInputFilter(SheetToGoActivity.SheetToGoField field, StatusTimerTask timerTask) {
        this(field);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        CharSequence res = null;

        if (!FeatureGate.isAllowed(SheetToGoActivity.SheetToGoField.getActivity(field).getDocumentType(),
                FeatureGate.FEATURE_EDIT)) {
            res = SheetToGoActivity.getEmptyText();
        } else if ((start == end) && (dstart != dend)) {
            handleKey('\b');
            res = SheetToGoActivity.getDeleteText();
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
