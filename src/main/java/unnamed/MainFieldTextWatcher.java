/*
 * Replays each change Android reports for the main field into the document controller as backward
 * deletions, carriage returns and typed characters. onTextChanged does this only while active is
 * true and FeatureGate allows EDIT. WordToGoActivity.usesCursorOffset picks the path: applyReplace
 * moves the controller selection to cursor plus the change start, while applyChange erases and
 * retypes everything from the change to the end of the text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class MainFieldTextWatcher implements TextWatcher {
    final WordToGoActivity.MainField field;
    public boolean active;
    public boolean applying;
    private StringBuffer charBuffer;
    private int cursor;
    private boolean notifying;

    public MainFieldTextWatcher(WordToGoActivity.MainField field) {
        this.field = field;
        this.active = true;
        this.applying = false;
        this.charBuffer = new StringBuffer();
        this.cursor = 0;
        this.notifying = true;
    }


    /**
     * These static accessors take the watcher as an argument, and each setter returns the value it
     * stored.
     */
    public static int setCursor(MainFieldTextWatcher msField, int nCursor) {
        return msField.cursor = nCursor;
    }

    public static boolean isNotifying(MainFieldTextWatcher msField) {
        return msField.notifying;
    }

    public static boolean setNotifying(MainFieldTextWatcher msField, boolean bNotifying) {
        return msField.notifying = bNotifying;
    }

    public static int getCursor(MainFieldTextWatcher msField) {
        return msField.cursor;
    }

    // Deletes the replaced text and the tail after it, then retypes the new text and the tail
    private void applyChange(CharSequence text, int start, int before, int count) {
        // i is the new text length minus the inserted count, and j is the number of characters
        // after the change; for "abXd" with start 2, before 1 and count 1, i is 3 and j is 1.
        int i = text.length() - count;
        int j = start < i ? (i - start) : 0;
        int k;
        // Deleting backward j times and then before times removes the tail and the replaced text
        // only if the controller caret sits after the old tail.
        for (k = 0; k < j; k++)
            field.controller.deleteBackward();
        for (k = 0; k < before; k++)
            field.controller.deleteBackward();
        for (k = 0; k < count; k++) {
            this.charBuffer.setLength(0);
            this.charBuffer.append(text.charAt(start + k));
            // A newline is sent as a carriage return instead of being fed as a character.
            if (this.charBuffer.charAt(0) == '\n') {
                field.controller.sendCarriageReturn();
            } else {
                field.controller.feedInput(this.charBuffer);
            }
        }
        // Retypes the tail, read from the new text just after the inserted run.
        for (k = 0; k < j; k++) {
            this.charBuffer.setLength(0);
            this.charBuffer.append(text.charAt(start + count + k));
            if (this.charBuffer.charAt(0) == '\n') {
                field.controller.sendCarriageReturn();
            } else {
                field.controller.feedInput(this.charBuffer);
            }
        }
        field.activity.onTextApplied();
    }

    // Moves the selection to the change, deletes the replaced text and types the new text
    private void applyReplace(CharSequence text, int start, int before, int count) {
        CharRange selection = new CharRange();
        field.controller.copySelection(selection);
        // cursor plus start maps the field offset into the controller's text; the selection is
        // collapsed there only when its start differs.
        if (this.cursor + start != selection.start) {
            selection.start = this.cursor + start;
            selection.end = selection.start;
            field.controller.moveSelection(selection.start, selection.end);
        }
        CharSequence inserted = text.subSequence(start, start + count);
        if (before > 0) {
            // Moves the caret past the replaced characters so that deleting backward before times
            // removes exactly them.
            selection.start += before;
            selection.end = selection.start;
            field.controller.moveSelection(selection.start, selection.end);
            for (int i = 0; i < before; i++)
                field.controller.deleteBackward();
        }
        for (int i = 0; i < count; i++) {
            this.charBuffer.setLength(0);
            this.charBuffer.append(inserted.charAt(i));
            if (inserted.charAt(i) == '\n') {
                field.controller.sendCarriageReturn();
            } else {
                field.controller.feedInput(this.charBuffer);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!this.active)
            return;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        if (!this.active)
            return;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (!this.active)
            return;
        if (!FeatureGate.isAllowed(field.activity.getState(), FeatureGate.EDIT))
            return;
        // applying stays true while the change is being replayed into the controller.
        this.applying = true;
        if (WordToGoActivity.usesCursorOffset(field.activity)) {
            applyReplace(text, start, before, count);
        } else {
            applyChange(text, start, before, count);
        }
        this.applying = false;
    }
}
