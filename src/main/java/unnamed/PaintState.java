/*
 * Holds one drawing state for an AndroidCanvas: stroke, fill, dash, texture, gradient, text
 * effect, mask and clip settings, plus a fill Paint and a stroke Paint of its own. A state either
 * starts from the defaults set by reset or is copied from another state by copyFrom. Each state
 * owns its Paint objects, its TextStyler and its texture Bitmap, while the array fields may be
 * shared.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;

class PaintState {

    final AndroidCanvas context;
    int fillType;
    int strokeColor;
    int strokeWidth;
    int strokeAlpha;
    Paint.Join strokeJoin;
    Paint.Cap strokeCap;
    int miterLimit;
    int shadowDx;
    int shadowDy;
    int fillAlpha;
    int fillColor;
    int[] dashArray;
    boolean antiAlias;
    Bitmap texture;
    int textureAlpha;
    int[] gradientColors;
    int[] gradientPositions;
    int gradientType;
    int gradientOffset;
    int gradientPad;
    int gradientAngle;
    int gradientRadius;
    TextStyler currentEffect;
    /**
     * This state's own effect object; copyFrom fills it from the source and points currentEffect
     * at it, while reset clears currentEffect to null.
     */
    final TextStyler ownEffect;
    Paint fillPaint;
    Paint strokePaint;
    int shadowRadius;
    int maskStart;
    int maskMode;
    boolean invert;
    int clipLeft;
    int clipTop;
    int clipRight;
    int clipBottom;
    int dashCount;
    int dashLength;

    /**
     * The effect and the paints must exist before reset runs, because reset resets them. reset
     * does not touch the clip fields, shadowRadius, dashCount or dashLength, which start at zero.
     */
    PaintState(AndroidCanvas context) {
        this.currentEffect = null;
        this.ownEffect = new TextStyler(context);
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.context = context;
        this.reset();
    }

    /**
     * Builds a copy of paint's settings with fresh Paint objects and its own effect, without
     * running reset first.
     */
    PaintState(AndroidCanvas context, PaintState paint) {
        this.currentEffect = null;
        this.ownEffect = new TextStyler(context);
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.context = context;
        this.copyFrom(paint);
    }

    void reset() {
        this.fillType = -1;
        this.strokeColor = 0xFF000000;
        this.strokeWidth = 0x10000;
        this.strokeAlpha = 0xFF;
        this.strokeJoin = Paint.Join.MITER;
        this.strokeCap = Paint.Cap.BUTT;
        this.miterLimit = 0x40000;
        this.shadowDx = 0x0;
        this.shadowDy = 0x0;
        this.fillAlpha = 0xFF;
        this.fillColor = 0xFF000000;
        this.dashArray = null;
        this.antiAlias = true;
        // copyFrom gives each state its own Bitmap, so recycling here leaves other states intact.
        if (this.texture != null && !this.texture.isRecycled()) {
            this.texture.recycle();
        }
        this.texture = null;
        this.textureAlpha = 0xFF;
        this.gradientColors = null;
        this.gradientPositions = null;
        this.gradientRadius = 0x0;
        this.gradientAngle = 0x0;
        this.gradientPad = 0x0;
        this.gradientOffset = 0x0;
        this.gradientType = 0x0;
        this.currentEffect = null;
        // After this no effect is current until copyFrom, or other code, sets currentEffect again.
        this.ownEffect.reset();
        this.maskStart = 0x0;
        this.maskMode = 0x1;
        this.invert = false;
        // Paint.reset returns both paints to Android's default paint settings.
        this.fillPaint.reset();
        this.strokePaint.reset();
    }

    void copyFrom(PaintState paint) {
        this.fillType = paint.fillType;
        this.strokeColor = paint.strokeColor;
        this.strokeWidth = paint.strokeWidth;
        this.strokeAlpha = paint.strokeAlpha;
        this.strokeJoin = paint.strokeJoin;
        this.strokeCap = paint.strokeCap;
        this.miterLimit = paint.miterLimit;
        this.shadowDx = paint.shadowDx;
        this.shadowDy = paint.shadowDy;
        this.fillAlpha = paint.fillAlpha;
        this.fillColor = paint.fillColor;
        // Arrays are shared by reference, so changing an element in one state changes
        // it in the copy. The texture is copied so each state owns the Bitmap it recycles.
        this.dashArray = paint.dashArray;
        // A null or already recycled source texture is passed through as it is rather than copied.
        this.texture = paint.texture != null && !paint.texture.isRecycled()
                ? paint.texture.copy(paint.texture.getConfig(), paint.texture.isMutable())
                : paint.texture;
        this.antiAlias = paint.antiAlias;
        this.textureAlpha = paint.textureAlpha;
        this.gradientColors = paint.gradientColors;
        this.gradientPositions = paint.gradientPositions;
        this.gradientType = paint.gradientType;
        this.gradientOffset = paint.gradientOffset;
        this.gradientPad = paint.gradientPad;
        this.gradientAngle = paint.gradientAngle;
        this.gradientRadius = paint.gradientRadius;
        // The copy always ends with currentEffect on its own effect object, never on the source's.
        this.ownEffect.copyFrom(paint.currentEffect);
        this.currentEffect = this.ownEffect;
        this.maskStart = paint.maskStart;
        this.maskMode = paint.maskMode;
        this.invert = paint.invert;
        this.clipLeft = paint.clipLeft;
        this.clipTop = paint.clipTop;
        this.clipRight = paint.clipRight;
        this.clipBottom = paint.clipBottom;
        // Paint.set copies every setting of the source paint into this state's own Paint, so later
        // changes to either paint leave the other unchanged.
        this.fillPaint.set(paint.fillPaint);
        this.strokePaint.set(paint.strokePaint);
    }
}
