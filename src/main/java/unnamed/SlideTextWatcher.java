/*
 * Text watcher that replays each edit made in a slide text field into the document editor, one
 * character at a time. onTextChanged forwards an edit only while enabled and while the feature
 * gate allows text editing. It then picks the styled path, which moves the editor's caret to the
 * change point, or the simple path, which deletes and retypes everything after it and refreshes
 * the activity. pendingOffset and ready are held here for the activity, which reaches them through
 * static accessors.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class SlideTextWatcher implements TextWatcher {
    final SlideShowToGoActivity.MainField owner;
    /**
     * Public switch: while false, edits reach the field but are not sent to the editor.
     */
    public boolean enabled;
    /**
     * True only while an edit is being forwarded to the editor.
     */
    boolean changing;
    /**
     * Reused for every single-character insert, so each insert clears it first.
     */
    private StringBuffer buffer;
    /**
     * Added to the field-relative start to give the caret position in the editor.
     */
    private int pendingOffset;
    private boolean ready;

    public SlideTextWatcher(SlideShowToGoActivity.MainField owner) {
        this.owner = owner;
        this.enabled = true;
        this.changing = false;
        this.buffer = new StringBuffer();
        this.pendingOffset = 0;
        this.ready = true;
    }

    // Replays the edit by deleting the text after the change point and retyping it
    private void sendSimpleEdit(CharSequence text, int start, int deleteCount, int insertCount) {
        // The count of characters after the change point, ignoring the inserted ones, is the
        // current length minus the inserted count minus the start. For example, "abcd" becomes
        // "abXd" with start 2, one deleted and one inserted: length 4 gives base 3 and one
        // trailing 'd'. The editor then gets two copyToBuffer calls, 'X' and 'd'.
        int baseLength = text.length() - insertCount;
        int trailingCount;
        if (start < baseLength) {
            trailingCount = baseLength - start;

            for (int j = 0; j < trailingCount; ++j) {
                this.owner.editor.copyToBuffer();
            }
        } else {
            trailingCount = 0;
        }

        int i;
        for (i = 0; i < deleteCount; ++i) {
            this.owner.editor.copyToBuffer();
        }

        for (i = 0; i < insertCount; ++i) {
            this.buffer.setLength(0);
            this.buffer.append(text.charAt(start + i));
            this.owner.editor.insertBuffer(this.buffer);
        }

        for (i = 0; i < trailingCount; ++i) {
            this.buffer.setLength(0);
            this.buffer.append(text.charAt(start + insertCount + i));
            this.owner.editor.insertBuffer(this.buffer);
        }

        this.owner.activity.refresh();
    }

    // Moves the selection to the change point and applies the edit in place
    private void sendStyledEdit(CharSequence text, int start, int deleteCount, int insertCount) {
        Interval range = new Interval();
        this.owner.editor.applyRangeToView(range, this.owner.editor.getCurrentRow());
        // The caret is moved only when it is not already at the change point, and the range is
        // collapsed to a single position.
        if (this.pendingOffset + start != range.from) {
            range.from = this.pendingOffset + start;
            range.to = range.from;
            this.owner.editor.applyRangeStyle(range, this.owner.editor.getCurrentRow());
        }

        CharSequence insertText = text.subSequence(start, start + insertCount);
        if (deleteCount > 0) {
            // The caret is moved past the deleted characters, then copyToBuffer is called once for
            // each one.
            range.from += deleteCount;
            range.to = range.from;
            this.owner.editor.applyRangeStyle(range, this.owner.editor.getCurrentRow());

            for (int i = 0; i < deleteCount; ++i) {
                this.owner.editor.copyToBuffer();
            }
        }

        for (int i = 0; i < insertCount; ++i) {
            this.buffer.setLength(0);
            this.buffer.append(insertText.charAt(i));
            // Newlines go through insertNewline instead of being inserted as text. Unlike the
            // simple path, no refresh follows.
            if (insertText.charAt(i) == '\n') {
                this.owner.editor.insertNewline();
            } else {
                this.owner.editor.insertBuffer(this.buffer);
            }
        }

    }

    public static boolean isReady(SlideTextWatcher watcher) {
        return watcher.ready;
    }

    public static boolean setReady(SlideTextWatcher watcher, boolean ready) {
        watcher.ready = ready;
        return watcher.ready;
    }

    public static int setOffset(SlideTextWatcher watcher, int offset) {
        watcher.pendingOffset = offset;
        return watcher.pendingOffset;
    }

    public static int getOffset(SlideTextWatcher watcher) {
        return watcher.pendingOffset;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!this.enabled) {
            ;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int after) {
        if (!this.enabled) {
            ;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The flag is set only around the forward, and only for edits that pass both checks.
        if (this.enabled && FeatureGate.isAllowed(this.owner.activity.getLicenseState(), FeatureGate.EDIT_TEXT)) {
            this.changing = true;
            if (SlideShowToGoActivity.usesStyledEdit(this.owner.activity)) {
                this.sendStyledEdit(s, start, before, count);
            } else {
                this.sendSimpleEdit(s, start, before, count);
            }

            this.changing = false;
        }
    }
}
