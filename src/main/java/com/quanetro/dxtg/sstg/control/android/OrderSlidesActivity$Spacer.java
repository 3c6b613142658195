/*
 * View that draws a black horizontal line, two pixels wide, across its full width at half its
 * height.
 */
package com.quanetro.dxtg.sstg.control.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class OrderSlidesActivity$Spacer extends View {

	private Paint linePaint = new Paint();

	public OrderSlidesActivity$Spacer(Context context, AttributeSet attrs) {
		super(context, attrs);

		linePaint.setColor(0xFF000000);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2.0f);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getHeight() / 2 is integer division, so an odd height puts the line half a pixel above
		// the true centre.
		canvas.drawLine(0.0f, getHeight() / 2, getWidth(), getHeight() / 2,
				linePaint);
	}
}
