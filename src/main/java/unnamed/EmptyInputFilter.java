package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class EmptyInputFilter implements InputFilter {

    final SlideShowToGoActivity.MainField owner;

    public EmptyInputFilter(SlideShowToGoActivity.MainField owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        // an entirely empty edit arrives when deleting with nothing left in the field
        if ((source.length() == 0) && (start == 0) && (end == 0)
                && (dest.length() == 0) && (dstart == 0) && (dend == 0)
                && SlideShowToGoActivity.MainField.getInputState(owner).editing
                && (!SlideShowToGoActivity.isInputLocked(owner.activity))
                && FeatureGate.isAllowed(owner.activity.getLicenseState(), FeatureGate.EDIT_TEXT)) {
            owner.editor.copyToBuffer();
        }
        // Source is always returned unchanged, so text is never altered. The empty edit only
        // triggers a backward delete while editing, input is not locked and text editing is licensed.
        return source;
    }

}
