/*
 * Holds a cell's four edge values, a packed flags word, and visible and locked states. Its
 * accessors read and write single bits or 4-bit fields inside flags. Alignment sits in bits 0 to 3
 * and indent in bits 8 to 11; bold, shrink-to-fit, strikethrough and italic are single bits. The
 * static tables are filled when the class loads, partly from resource managers.
 */
package unnamed;

public class CellStyle {
	public static final int[] PALETTE_COLORS = {0x808080,0xff0101,0x0101ff,
		0x800080,0xc85100,0x008380,0x800000,0xa4a000};
	public static final int[] PALETTE_LIGHT = {0xe9e9e9,0xffd5d5,0xd5d5ff,
		0xffd5ff,0xffe6d5,0xd5fffe,0xffd5d5,0xfffed5};
	/**
	 * Built during class initialization, so both resource managers must be usable before CellStyle
	 * is first touched. Entries 8 and 9 are literal symbols; the other nine come from resources.
	 */
	public static final String[] SYMBOLS = {
		ResourceManager.getInstance().getString3(13),
		ResourceManager.getInstance().getString3(14),
		CommonResourceManager.getInstance().getString(5),
		CommonResourceManager.getInstance().getString(6),
		ResourceManager.getInstance().getString3(15),
		ResourceManager.getInstance().getString3(16),
		CommonResourceManager.getInstance().getString(7),
		ResourceManager.getInstance().getString3(17),
		"^", "#",
		ResourceManager.getInstance().getString3(18) };
	
	public CellStyle() {}
	
	public CellStyle(int a, int b, int c, int d, int e) {
		left = a;
		top = b;
		right = c;
		bottom = d;
		flags = e;
	}
	
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int flags;
	
	public boolean visible;
	public boolean locked;
	
	/**
	 * Clears bits 0 to 3, then ORs in align without masking it, so align must be 0 to 15 or it
	 * spills into higher bits.
	 */
	public void setAlignment(int align) {
		flags &= ~(0xf << 0);
		flags |= (align << 0);
	}
	
	public void copyFrom(CellStyle other) {
		left = other.left;
		top = other.top;
		right = other.right;
		bottom = other.bottom;
		flags = other.flags;
		locked = other.locked;
		visible = other.visible;
	}
	
	public void setItalic(boolean italic) {
		if (italic) {
			flags |= 0x40000000;
		} else {
			flags &= ~0x40000000;
		}
	}
	
	public boolean isItalic() {
		return (flags & 0x40000000) != 0;
	}
	
	/**
	 * Example: with flags 0x80, setIndent(3) clears 0xf00 and then ORs in 0x300, giving 0x380.
	 * getIndent then returns 3 and isBold stays true. The indent must be 0 to 15 for the same
	 * reason as alignment.
	 */
	public void setIndent(int indent) {
		flags &= ~(0xf << 8);
		flags |= (indent << 8);
	}
	
	public void setBold(boolean bold) {
		if (bold) {
			flags |= 0x80;
		} else {
			flags &= ~0x80;
		}
	}

	public boolean isBold() {
		return (flags & 0x80) != 0;
	}
	
	public int getAlignment() {
		return ((flags & (0xf << 0)) >> 0);
	}

	public void setShrinkToFit(boolean state) {
		if (state) {
			flags |= 0x8000;
		} else {
			flags &= ~0x8000;
		}
	}
	
	public boolean isShrinkToFit() {
		return (flags & 0x8000) != 0;
	}

	public int getIndent() {
		return (flags & (0xf << 8)) >> 8;
	}

	/**
	 * Compares the edges, flags and visible. locked is not compared, so two styles that differ
	 * only in lock state are equal.
	 */
	public boolean equals(Object o) {
		CellStyle other = (CellStyle)o;
		return left == other.left && 
			   top == other.top && 
			   right == other.right && 
			   bottom == other.bottom &&
			   this.flags == other.flags &&
			   this.visible == other.visible;
	}

	/**
	 * Bit 23 has no setter of its own; it changes only through the constructor, copyFrom or direct
	 * writes to flags.
	 */
	public boolean isStrikethrough() {
		return (flags & (1 << 23)) != 0;
	}
	
}
