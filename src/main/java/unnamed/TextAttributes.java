/*
 * TimedRecord extension that adds offsets, a symbol character, an indent and deletion and
 * insertion revision marks with author indexes and times. copyFrom copies the parent state and
 * then every added field, while reset clears only some of them.
 */
package unnamed;

public class TextAttributes extends TimedRecord
{
	public boolean special;
	public int pictureOffset;
	public int objectOffset;
	public char symbolChar;

	public int indent3;
	public boolean deleted;

	public int deleteAuthorIndex;
	public int deleteTime;
	public boolean inserted;
	public int authorIndex;
	public int revisionTime;

	public void copyFrom(TextAttributes attributes)
	{
		super.copyFrom(attributes);
		this.special = attributes.special;
		this.pictureOffset = attributes.pictureOffset;
		this.objectOffset = attributes.objectOffset;
		this.symbolChar = attributes.symbolChar;

		this.indent3 = attributes.indent3;
		this.deleted = attributes.deleted;

		this.deleteAuthorIndex = attributes.deleteAuthorIndex;
		this.deleteTime = attributes.deleteTime;
		this.inserted = attributes.inserted;
		this.authorIndex = attributes.authorIndex;
		this.revisionTime = attributes.revisionTime;
	}

	@Override
	public void clearFlags()
	{
		// Adds nothing to the parent's clearFlags.
		super.clearFlags();
	}

	/**
	 * Clears flags and zeroes size, indent and symbolChar after the TimedRecord reset.
	 */
	@Override
	public void reset()
	{
		// objectOffset, deleteAuthorIndex, deleteTime, authorIndex and revisionTime keep their
		// values across reset; only the fields assigned below are cleared.
		super.reset();
		this.special = false;
		this.pictureOffset = 0;
		this.symbolChar = 0;

		this.indent3 = 0;
		this.deleted = false;

		this.inserted = false;
	}
}
