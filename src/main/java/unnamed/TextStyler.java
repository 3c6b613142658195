/*
 * Wraps a Paint, its typeface and cached font metrics for drawing text on an AndroidCanvas. The
 * full constructor sets the typeface and size and takes the stroke color and alpha from the canvas
 * state. It fakes bold or italic when the requested style is missing from the typeface, then reads
 * the metrics. reset and copyFrom also re-read the metrics after changing the paint.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

public class TextStyler {
    final AndroidCanvas config;
    protected Typeface typeface;
    protected Paint paint;
    protected Paint.FontMetrics metrics;

    TextStyler(AndroidCanvas canvas) {
        this.config = canvas;
        this.typeface = Typeface.DEFAULT;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.metrics = new Paint.FontMetrics();
    }

    TextStyler(AndroidCanvas canvas, Typeface typeface, float textSize, int style) {
        this.config = canvas;
        this.typeface = Typeface.DEFAULT;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.metrics = new Paint.FontMetrics();

        this.typeface = typeface;
        paint.setTypeface(this.typeface);
        paint.setTextSize(textSize);
        paint.setColor(canvas.state.strokeColor);
        // setColor also sets the alpha from the color, so the separate alpha must be applied after
        // it.
        paint.setAlpha(canvas.state.strokeAlpha);
        // Plain fill by default; only synthesized bold switches to fill and stroke.
        paint.setStyle(Paint.Style.FILL);

        // Synthesize bold (bit 1) and italic (bit 2) only when the typeface lacks that style.
        if ((style & 1) != 0 && !typeface.isBold()) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(true);
        }
        if ((style & 2) != 0 && !typeface.isItalic()) {
            // A negative skew slants the glyphs to the right, which gives a fake italic.
            paint.setTextSkewX(-0.25f);
        }

        // The metrics are read last so they reflect the final typeface, size and style.
        paint.getFontMetrics(this.metrics);
    }

    void reset() {
        this.typeface = Typeface.DEFAULT;
        this.paint.reset();
        // Paint.reset returns the flags to their defaults, so antialiasing and subpixel text are
        // set again.
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.paint.getFontMetrics(this.metrics);
    }

    void setScaleX(float scaleX) {
        // Horizontal scaling leaves the vertical font metrics unchanged, so they are not re-read.
        this.paint.setTextScaleX(scaleX);
    }

    void copyFrom(TextStyler other) {
        this.typeface = other.typeface;
        this.paint.set(other.paint);
        this.paint.getFontMetrics(this.metrics);
    }
}
