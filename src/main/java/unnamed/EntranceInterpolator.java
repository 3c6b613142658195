package unnamed;

import android.view.animation.Interpolator;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

/**
 * Paces the file list's entrance: fast at first, slowing to a stop.
 */
public class EntranceInterpolator implements Interpolator {
    final FileBrowserActivity activity;

    public EntranceInterpolator(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public float getInterpolation(float input) {
        return 1.0f - (1.0f - input) * (1.0f - input);
    }
}
