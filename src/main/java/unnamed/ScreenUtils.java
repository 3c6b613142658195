/*
 * Static screen helpers that pick a UI scale factor from the app's configuration and default
 * display, apply a factor to a drawable's bounds or a TextView's text size, and classify a
 * DisplayMetrics for a given orientation. Only getDensityScale reads the platform itself; the
 * three classifiers use just the metrics and orientation their callers pass in.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DocsToGoApp;

public class ScreenUtils {

    /**
     * On release 1.5 the scale is the screen height over 320 in landscape or over 480 in portrait,
     * so a portrait screen 640 pixels high gives 1.333. Other releases give 1.5 only when density
     * is below 1.5 and the height is at least 480 in landscape or 800 in portrait; otherwise the
     * result is 1.0.
     */
    public static float getDensityScale()
    {
        Configuration config = DocsToGoApp.getAppResources().getConfiguration();

        boolean landscapeScreen = config.orientation ==
                Configuration.ORIENTATION_LANDSCAPE;

        WindowManager windowManager = (WindowManager)DocsToGoApp.getAppContext()
                .getSystemService(Activity.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        float desiredHeight;
        float scale = 1.0f;

        if (Build.VERSION.RELEASE.equalsIgnoreCase("1.5"))
        {
            desiredHeight = landscapeScreen?320.0f:480.0f;

            if ( (landscapeScreen && displayMetrics.heightPixels != 320) ||
                    (!landscapeScreen && displayMetrics.heightPixels != 480))
            {
                scale = (displayMetrics.heightPixels / desiredHeight);
            }
        }
        else
        {
            if (displayMetrics.density < 1.5f &&
                    ((landscapeScreen && displayMetrics.heightPixels >= 480) ||
                    (!landscapeScreen && displayMetrics.heightPixels >= 800)))
                scale = 1.5f;
        }
        return scale;
    }

    /**
     * Sets the bounds to the intrinsic size times scale, truncated toward zero, with left and top
     * kept at 0. Example: a 48x48 icon at 1.5 gets bounds 0,0,72,72.
     */
    public static Drawable scaleDrawable(int drawableId, float scale)
    {
        Resources res = DocsToGoApp.getAppResources();
        Drawable icon = res.getDrawable(drawableId);

        Rect bounds = new Rect();
        bounds.set(0, 0, icon.getIntrinsicWidth(),
                icon.getIntrinsicHeight());

        bounds.set((int)(scale*bounds.left), (int)(scale*bounds.top),
                (int)(scale*bounds.right), (int)(scale*bounds.bottom));

        icon.setBounds(bounds);

        return icon;
    }

    /**
     * getTextSize already returns pixels, so the product is set with COMPLEX_UNIT_PX to avoid a
     * second density conversion.
     */
    public static void scaleTextSize(TextView textView, float scale)
    {
        // Scale the textView text size
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scale*textView.getTextSize());
    }

    /**
     * True at baseline density when the long side is at least 800 pixels.
     */
    public static boolean isBaseDensityLarge(DisplayMetrics metrics, int orientation)
    {
        boolean largeScreen = false;
        // Exact comparison with 1.0, so a density such as 1.3 returns false at any size. Any
        // orientation other than landscape tests heightPixels.
        if (metrics.density == 1.0)
        {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                if (metrics.widthPixels >= 800)
                    largeScreen = true;
            }
            else
            {
                if (metrics.heightPixels >= 800)
                    largeScreen = true;
            }
        }
        return largeScreen;
    }

    /**
     * Large means at least 1024x600 in the given orientation.
     */
    public static boolean isLargeScreen(DisplayMetrics metrics, int orientation) {
        // Any other orientation returns false. Example: 1280x800 is large in landscape, but not
        // with ORIENTATION_PORTRAIT, since the height 800 is below 1024.
        if ((orientation == Configuration.ORIENTATION_LANDSCAPE && metrics.widthPixels >= 1024 && metrics.heightPixels >= 600) ||
                (orientation == Configuration.ORIENTATION_PORTRAIT && metrics.widthPixels >= 600 && metrics.heightPixels >= 1024))
            return true;
        else
            return false;
    }

    /**
     * True at 1.5 density when the long side is exactly 854 pixels.
     */
    public static boolean isHalfDensity854(DisplayMetrics metrics, int orientation)
    {
        boolean halfDensity854 = false;
        if (metrics.density == 1.5)
        {
            // Orientations other than landscape test heightPixels, so 480x854 qualifies in
            // portrait and 854x480 only in landscape.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                if (metrics.widthPixels == 854)
                    halfDensity854 = true;
            }
            else
            {
                if (metrics.heightPixels == 854)
                    halfDensity854 = true;
            }
        }
        return halfDensity854;
    }

}
