package com.quanetro.dxtg.common.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shows a colour: the colour dialogs' holders set it, and it paints a swatch of that
 * colour inside its border.
 */
public class ColorPickerButton extends Button {
    private final Paint paint = new Paint();
    private int color = 0xff000000;

    public ColorPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int inset = Math.min(getWidth(), getHeight()) / 5;
        paint.setColor(color);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
