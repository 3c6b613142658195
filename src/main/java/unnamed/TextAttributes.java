package unnamed;

public class TextAttributes extends TimedRecord
{
	public boolean bold;
	public int fontSize;
	public int color2;
	public char separator;

	public int indent3;
	public boolean underline;

	public int marginLeft;
	public int marginRight;
	public boolean italic;
	public int lineSpacing2;
	public int tabWidth;

	public void copyFrom(TextAttributes attributes)
	{
		super.copyFrom(attributes);
		this.bold = attributes.bold;
		this.fontSize = attributes.fontSize;
		this.separator = attributes.separator;

		this.indent3 = attributes.indent3;
		this.underline = attributes.underline;

		this.marginLeft = attributes.marginLeft;
		this.marginRight = attributes.marginRight;
		this.italic = attributes.italic;
		this.lineSpacing2 = attributes.lineSpacing2;
		this.tabWidth = attributes.tabWidth;
	}

	@Override
	public void clearFlags()
	{
		super.clearFlags();
	}

	/**
	 * Clears flags and zeroes size, indent and separator after the TimedRecord reset.
	 */
	@Override
	public void reset()
	{
		super.reset();
		this.bold = false;
		this.fontSize = 0;
		this.separator = 0;

		this.indent3 = 0;
		this.underline = false;

		this.italic = false;
	}
}
