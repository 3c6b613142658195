package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.sellazo.docstogo.R;

public class StringResources extends ResourceManager3 {
    @Override
    public synchronized String getString2(int i) {
        // Codes that are not listed, including gaps such as 3 or 5, fall to the default branch and
        // resolve to an empty string instead of throwing.
        switch (i) {
            default: i = -1; break;
            case 1: i = R.string.bfill; break;
            case 2: i = R.string.bstroke; break;
            case 4: i = R.string.glabel; break;
            case 6: i = R.string.llabel; break;
            case 7: i = R.string.ldlabel; break;
            case 9: i = R.string.exit_with_changes; break;
            case 10: i = R.string.exit_no_changes; break;
            case 12: i = R.string.zoomFit; break;
            case 14: i = R.string.threeSlides; break;
            case 16: i = R.string.sixSlides; break;
            case 18: i = R.string.twelveSlides; break;
            case 20: i = R.string.wmSettings; break;
            case 21: i = R.string.fillAndZoom; break;
            case 22: i = R.string.fit; break;
            case 23: i = R.string.stretch; break;
            case 24: i = R.string.centerVert; break;
            case 25: i = R.string.wcenterHorz; break;
            case 26: i = R.string.centerBoth; break;
            case 28: i = R.string.pfill; break;
            case 30: i = R.string.colorLabel; break;
            case 32: i = R.string.alphaLabel; break;
            case 34: i = R.string.newNote; break;
            case 36: i = R.string.subscript; break;
            case 38: i = R.string.superscript; break;
            case 40: i = R.string.three_dots; break;
            case 42: i = R.string.align_left; break;
            case 43: i = R.string.align_center; break;
            case 44: i = R.string.align_right; break;
            case 45: i = R.string.align_justified; break;
            case 46: i = R.string.zoomLabel; break;
            case 47: i = R.string.black; break;
        }
        // A negative id marks an unmapped code, so no resource lookup is attempted for it.
        return i >= 0 ? DocsToGoApp.getInstance().getString(i) : "";
    }

    @Override
    public synchronized void setDialogText(int i, String s, String s1) {
        // No dialog text is set here; the three arguments only go to the error log.
        AndroidResourceProvider.logError(i, s, s1);
    }

    @Override
    public synchronized String getLabel(int i) {
        // Only codes 2001 and 2002 produce a label; every other code returns an empty string.
        switch (i) {
            default: i = -1; break;
            case 2001: i = R.string.ccVolText;break;
            case 2002: i = R.string.link_labels;break;
        }
        return i >= 0 ? DocsToGoApp.getInstance().getString(i) : "";
    }
}
