/*
 * Abstract drawing surface: subclasses supply text measurement, image handling and the drawing
 * primitives. This class holds the layout metrics, colors, a delay and an enabled flag, and its
 * getters return them as stored. It declares no setters, so the protected fields keep the defaults
 * below unless a subclass or other code in the package assigns them. zoomFactor and baseScale are
 * static, so one change is seen by every Painter.
 */
package unnamed;

public abstract class Painter
{
    /**
     * Public and static, so any code can change these for all instances at once.
     */
    public static float zoomFactor = 1.12f;
    public static float baseScale = 1.0f;
	/**
	 * Only originX has a getter here; originY and anchorX have none.
	 */
	protected int originX, originY, anchorX;
	/**
	 * Cell size, grid size and maxWidth start at 0 until assigned.
	 */
	protected int cellWidth, cellHeight;
	protected int columns, rows;
	protected int maxWidth;
	/**
	 * Defaults of 6 and 48, returned unchanged by getLineGap and getLineHeight.
	 */
	protected int lineGap = 6;
	protected int lineHeight = 48;
    /**
     * Colors are ints in 0xAARRGGBB form, and each default has ff in its top byte.
     */
    protected int dimColor = 0xffaaaaaa;
    protected int lightColor = 0xffffffff;
    protected int accentColor = 0xff0000ff;
	/**
	 * Returned unchanged by getDelay.
	 */
	protected int delay = 1000;
	/**
	 * Starts false, and isEnabled reports it.
	 */
	protected boolean enabled = false;
	
	public int getLineGap()
	{
		return lineGap;
	}

	/**
	 * Width hooks, one each for a char, a String and a StringBuffer.
	 */
	public abstract int charWidth(char c);
	public abstract int stringWidth(String s);
	public abstract int stringBufferWidth(StringBuffer buffer);
    public abstract Object getSubImage(Object image, int left, int top);
    /**
     * baseScale here is a parameter and shadows the static field of the same name.
     */
    public abstract Object scaleImage(Object image, int width, int height, float baseScale);
    public abstract Object renderText(String text, int i, int i1, boolean bold);
    public abstract void drawChar(char ch, int x, int y);
    public abstract void setColor(int dimColor);
    public abstract void moveTo(int x, int y);
    public abstract void drawRect(int x, int y, int i, int dy);
    public abstract void drawRoundRect(int x, int y, int i, int i1, int i2);
    public abstract void drawArc(int x, int y, int width, int height, int i, int i1);
    public abstract void drawRectFlagged(int x, int y, int i, boolean b);
    public abstract void drawImage(Object currentImage);
    public abstract void drawString(String text, int x, int y);
    public abstract void drawStringInRect(String bestModeString, int i, int i1, int i2, int i3);
    public abstract void drawStringBuffer(StringBuffer stringBuffer, int x, int y);
    public abstract void drawStyledText(StringBuffer text, TextRange range);
    public abstract void setBold(boolean isSelected);
    public abstract void drawPixels(int[] rgb, int i, int i1, int overlayWidth, int overlayHeight, int overlayWidth1);

    public int getLineHeight()
	{
		return lineHeight;
	}

    public abstract Object loadImage(String ico, int i, int y);
    public abstract void setBackgroundColor(int color);
    public abstract void setClipSize(int clip, int clip1);
    public abstract void fillRect(int offset, int i, int i1, int i2);
    public abstract void fillArc(int x, int y, int width, int height, int i, int i1);

    public int getOriginX()
	{
		return originX;
	}

    public abstract void setFontStyle(int i);
    public abstract void drawLine(int x1, int y1, int x2, int y2);
    public abstract void drawPolyline(int x, int y, int index, int value, int length, int cursorGaggleId);

    public int getCellWidth()
	{
		return cellWidth;
	}

    public abstract void setFontSize(int baseScale);

    public abstract void clearRect(int viewerWidth, int viewerHeight, int viewerWidth1, int viewerHeight1);
    public abstract void clipRect(int x, int y, int width, int height);

	public int getCellHeight()
	{
		return cellHeight;
	}

    public int getColumns()
	{
		return columns;
	}

	public int getRows()
	{
		return rows;
	}

    public int getMaxWidth()
	{
		return maxWidth;
	}

    public int getDimColor()
	{
		return dimColor;
	}

    public int getLightColor()
	{
		return lightColor;
	}

    public int getAccentColor()
	{
		return accentColor;
	}

    public int getDelay()
	{
		return delay;
	}

    /**
     * Font metrics come only from subclasses; this class stores no font state.
     */
    public abstract int getFontWidth();
    public abstract int getFontHeight();
    public abstract int getFontAscent();
    public abstract int getFontDescent();
    public abstract int getFontLeading();
    public abstract int getMaxCharWidth();
    public abstract int getStyleFlags();

    public abstract void flush();

    public abstract float getDensity();

    public boolean isEnabled()
	{
		return enabled;
	}

}
