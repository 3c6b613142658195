/*
 * Filters each edit typed or pasted into the active cell editor of SheetToGoActivity. While
 * accepting is set, it does one of three things. It blocks the insertion when FeatureGate refuses
 * FEATURE_1 for the document type. It turns a lone Tab, LF or CR into an edit commit followed by a
 * cursor move. It turns control characters in longer insertions into spaces. Android keeps the
 * change as typed when filter returns null, so only these three cases alter the text.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$ActiveCellField;

/**
 * Input filter of the active cell editor: Tab and Enter enter the text and move the cursor,
 * control characters in pasted text become spaces.
 */
public class ActiveCellFilter implements InputFilter
{
    final SheetToGoActivity$ActiveCellField field;
    /**
     * Set through setAccepting; while false, filter returns null for every change.
     */
    private boolean accepting;
    /**
     * Shared by every stripControls call and cleared at the start of each one.
     */
    private StringBuffer buffer;

    private ActiveCellFilter(SheetToGoActivity$ActiveCellField field) {
        this.field = field;
        this.accepting = true;
        this.buffer = new StringBuffer();
    }

    public ActiveCellFilter(SheetToGoActivity$ActiveCellField field, StatusTimerTask tag) {
        this(field);
    }

    /**
     * Replaces every char below a space with a space, so "a\tb" becomes "a b". It returns null
     * when nothing was replaced, so the caller keeps the source text as it is.
     */
    private String stripControls(String input) {
        this.buffer.setLength(0);
        boolean changed = false;
        for (int i = 0; i < input.length(); ++i) {
            if (input.charAt(i) < ' ') {
                this.buffer.append(' ');
                changed = true;
            }
            else {
                this.buffer.append(input.charAt(i));
            }
        }
        return changed ? this.buffer.toString() : null;
    }

    /**
     * Tab and Enter are always reported as handled, so they are consumed even when the cell does
     * not take the text. Shift reverses the move direction.

     */
    private boolean handleSpecialKey(char key) {
        boolean handled = true;
        switch (key) {
            case '\t': {
                // The cursor moves only if callHandleEdit reports that the edit was taken. Shift
                // selects move code 2 instead of 3.
                if (SheetToGoActivity.callHandleEdit(SheetToGoActivity$ActiveCellField.getActivity(this.field))) {
                    SheetToGoActivity$ActiveCellField.getCellState(this.field).moveCursor(SheetToGoActivity$ActiveCellField.isShiftPressed(this.field) ? 2 : 3, 1, 0);
                }
                break;
            }
            case '\n':
            case '\r': {
                // Enter and Return share this branch. Shift selects move code 0 instead of 1.
                if (SheetToGoActivity.callHandleEdit(SheetToGoActivity$ActiveCellField.getActivity(this.field))) {
                    SheetToGoActivity$ActiveCellField.getCellState(this.field).moveCursor(SheetToGoActivity$ActiveCellField.isShiftPressed(this.field) ? 0 : 1, 1, 0);
                }
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        return handled;
    }

    /**
     * Static setter that returns the value it stored.
     */
    public static boolean setAccepting(ActiveCellFilter filter, boolean accepting) {
        filter.accepting = accepting;
        return accepting;
    }

    @Override
    public CharSequence filter(final CharSequence charSequence, final int n, final int n2, final Spanned spanned, final int n3, final int n4) {
        String s = null;
        // A deletion arrives with n equal to n2 and passes through untouched.
        if (this.accepting) {
            if (!FeatureGate.isAllowed(SheetToGoActivity$ActiveCellField.getActivity(this.field).getDocumentType(), FeatureGate.FEATURE_1)) {
                s = SheetToGoActivity.getEmptyText()
;
            }
            else if (n != n2) {
                // A one-character insertion is never stripped. Any single character other than
                // Tab, LF or CR passes unchanged, control characters included.
                if (n2 - n == 1) {
                    if (this.handleSpecialKey(charSequence.charAt(n))) {
                        s = SheetToGoActivity.getEmptyText()
;
                    }
                }
                else {
                    final String stripControls = this.stripControls(charSequence.subSequence(n, n2).toString());
                    if (stripControls != null) {
                        s = stripControls;
                    }
                }
            }
        }
        return s;
    }
}
