package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * A color swatch drawn as three nested rectangles: a focus outline, a thin border and the fill.
 */
class CellView extends ImageView
{
  final ColorDialog owner;
  private Paint paint = new Paint();
  private int fillColor;
  int position;

  CellView(ColorDialog dialog, int fillColor, int position) {
    super(dialog.context);
    
    this.owner = dialog;
    this.fillColor = fillColor;
    this.position = position;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    boolean scrollingTouchMode = super.isInTouchMode();
    boolean hasFocus = false;

    // In touch mode views hold no focus, so the dialog's selected index decides the highlight.
    // Otherwise real focus decides it.
    if (scrollingTouchMode)
    {
      if (this.position == this.owner.selected)
        hasFocus = true;
    }
    else if (hasFocus()) {
      hasFocus = true;
    }

    if (hasFocus)
    {
      this.paint.setColor(-16776961);
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setStrokeWidth(2.0F);
      canvas.drawRect(1.0F, 1.0F, getWidth() - 1, getHeight() - 1, this.paint);
    }

    this.paint.setColor(-16777216);
    this.paint.setStyle(Paint.Style.STROKE);
    // A stroke width of 0 draws a one-pixel hairline.
    this.paint.setStrokeWidth(0.0F);
    canvas.drawRect(2.0F, 2.0F, getWidth() - 3, getHeight() - 3, this.paint);

    this.paint.setColor(this.fillColor);
    this.paint.setAlpha(-1);
    this.paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(4.0F, 4.0F, getWidth() - 4, getHeight() - 4, this.paint);
  }
}
