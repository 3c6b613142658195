/*
 * Draws a button sized to the activity's shared cell. When it has no renderer, it paints a centred
 * "none" label. Otherwise it paints a four-line preview of the renderer's text, with grey rule
 * lines after the text. Each preview line takes its text and paragraph format from the renderer,
 * and growing left indents shift later lines right. setBulletSelected stores a selection flag and
 * repaints. When the button is selected and not focused, a translucent rounded highlight is drawn
 * over it. Clicks go to a BulletChoiceClickListener built with this button.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

import com.quanetro.dxtg.wtg.control.android.FormatBulletsActivity;
import com.sellazo.docstogo.R;

public class BulletButton extends Button
{
    private boolean selected;
    private boolean numbered;
    private int color;
    private Renderer bullets;
    private Paint paint;
    private View.OnClickListener clickListener;
    final FormatBulletsActivity activity;

    public BulletButton(FormatBulletsActivity activity, Renderer bullets, boolean numbered, boolean selected, int color)
    {
        super(activity);
        clickListener = new BulletChoiceClickListener(this);
        this.activity = activity;

        // onMeasure also caps the measured width to this cell width.
        setWidth(FormatBulletsActivity.getCellWidth());
        setHeight(FormatBulletsActivity.getCellHeight());

        this.bullets = bullets;
        this.numbered = numbered;
        this.selected = selected;
        this.color = color;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        setPadding(0, 0, 0, 0);
        setOnClickListener(clickListener);
    }

    /**
     * Draws one preview line with its baseline at y, starting at x. It then draws a two-pixel grey
     * rule from the end of the text to 8 pixels short of the cell's right edge. A line whose
     * baseline is below the cell height is skipped entirely.
     */
    private void drawBulletLine(Canvas canvas, String text, boolean isBullet, int x, int y)
    {
        if (y > FormatBulletsActivity.getCellHeight())
            return;
        char[] charbuf = new char[1];
        paint.setColor(color);
        paint.setAlpha(255);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        if (isBullet)
        {
            for (int i = 0; i < text.length(); ++i)
            {
                // In bullet mode, a space or a char whose low byte is 0x6f is drawn as text. Every
                // other char is drawn as a filled box.
                if (text.charAt(i) == ' ' || (text.charAt(i) & 0xff) == 0x6f)
                {
                    charbuf[0] = text.charAt(i);
                    canvas.drawText(charbuf, 0, 1, x, y, paint);
                    x += paint.measureText(charbuf, 0, 1);
                } else
                {
                    // The box side is the font ascent minus 2. For example, an ascent of -9.3
                    // gives (int) 9.3 - 2 = 7 pixels.
                    int width = (int) -metrics.ascent - 2;

                    // The activity's shared preview rect is reused as scratch space, and onDraw's
                    // highlight overwrites it again.
                    FormatBulletsActivity.getPreviewBounds(activity).set(x, y - width, x + width, y);
                    // A char with all of bits 0xb7 set gets a box with corner radius equal to its
                    // side, so it draws rounded. Other chars draw as plain squares.
                    if ((text.charAt(i) & 0xb7) == 0xb7)
                    {
                        canvas.drawRoundRect(FormatBulletsActivity.getPreviewBounds(activity), width, width, paint);
                    } else
                    {
                        canvas.drawRect(FormatBulletsActivity.getPreviewBounds(activity), paint);
                    }
                    x += width;
                }
            }
        } else
        {
            canvas.drawText(text, x, y, paint);
            x += paint.measureText(text);
        }
        paint.setColor(Color.DKGRAY);
        // The rule is drawn only when there is room past the text plus a 2-pixel gap.
        if (x + 2 < FormatBulletsActivity.getCellWidth() - 8)
        {
            canvas.drawLine(x + 2, y - 5, FormatBulletsActivity.getCellWidth() - 8, y - 5, paint);
            canvas.drawLine(x + 2, y - 4, FormatBulletsActivity.getCellWidth() - 8, y - 4, paint);
        }
    }

    public void setBulletSelected(boolean selected)
    {
        this.selected = selected;
        invalidate();
    }

    public boolean isHighlighted()
    {
        return selected;
    }

    public Renderer getBullets()
    {
        return bullets;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bullets == null)
        {
            String line = FormatBulletsActivity.getResources2(activity).getString(R.string.STR_NONE_STRING);
            paint.setColor(color);
            int x = (FormatBulletsActivity.getCellWidth() - (int) paint.measureText(line)) / 2;
            // The label is centred in the cell and then nudged 8 pixels down. For example, a cell
            // height of 60 and a text size of 20 give (60 - 20) / 2 + 8 = 28.
            int y = (FormatBulletsActivity.getCellHeight() - (int) paint.getTextSize()) / 2 + 8;
            canvas.drawText(line, x, y, paint);
        }
        else
        {
            // Baselines start at 18 and step by 16, so the four lines sit at 18, 34, 50 and 66.
            // drawBulletLine drops any line past the cell height.
            int lineY = 18;
            int characterCount = 0;

            StringBuffer line = new StringBuffer();
            ParagraphFormat paragraphFormat = new ParagraphFormat();

            // The preview uses a text size of 10. The original size is restored afterwards because
            // the same Paint is kept across draws.
            float fontHeightRestore = paint.getTextSize();
            paint.setTextSize(10.0f);

            int lastBulletIndent = 0;

            for (int i = 0; i < 4; i = i + 1)
            {
                // When numbered, the renderer gets i and 1 for line i; otherwise it gets 0 and i +
                // 1.
                this.bullets.appendText(numbered ? i : 0, numbered ? 1 : i + 1, line);
                this.bullets.setStyle(numbered ? i : 0, paragraphFormat);
                FlagsRecord paragraphPropertyStruct = paragraphFormat.getProperties();
                // characterCount grows by one whenever a line's left indent is at least 360 above
                // the previous line's, and it never shrinks. Each unit prefixes three spaces to
                // the line.
                if((i > 0) && ((paragraphPropertyStruct.leftIndent - lastBulletIndent) >= 360))
                {
                    characterCount += 1;
                }
                for(int j=0;j<characterCount;j=j+1)
                {
                    line.insert(0, ' ');
                    line.insert(0, ' ');
                    line.insert(0, ' ');
                }
                lastBulletIndent = paragraphPropertyStruct.leftIndent;

                StringBuffer stringbuf1 = line;
                Renderer bulletVal3 = this.bullets;
                int begin = 8;
                // A value of 23 from getCharCount for line i puts drawBulletLine into its
                // per-character bullet mode.
                boolean newLine = (((bulletVal3.getCharCount(i ) == 23)));

                final int textX = begin;

                drawBulletLine(canvas,stringbuf1.toString(), newLine,textX, lineY);

                lineY += 16;
            }
            paint.setTextSize(fontHeightRestore);
        }
        if (selected && !hasFocus())
        {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            paint.setAlpha(0x20);
            FormatBulletsActivity.getPreviewBounds(activity).set(2.0f, 2.0f, FormatBulletsActivity.getCellWidth() - 2, FormatBulletsActivity.getCellHeight() - 2);
            canvas.drawRoundRect(FormatBulletsActivity.getPreviewBounds(activity), 5.0f, 5.0f, paint);
        }
    }

    /**
     * Only the width is capped; the height keeps the superclass's measurement.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() > FormatBulletsActivity.getCellWidth())
            setMeasuredDimension(FormatBulletsActivity.getCellWidth(), getMeasuredHeight());
    }
}
