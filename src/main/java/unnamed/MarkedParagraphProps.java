/*
 * Adds two presence masks, flagsLow and flagsHigh, to paragraph properties; a set bit means this
 * instance already holds its own value for the fields that bit guards. mergeWith fills unguarded
 * fields from another instance, and mergeAndMark does the same but also sets the bits, so later
 * merges leave those fields alone. readFrom and writeTo use one fixed order of 17 ints; pageIndex,
 * pathA and pathB are not in it.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MarkedParagraphProps extends ParagraphProps implements Persistable {
	public int flagsLow;
	public int flagsHigh;
	int hashCache;

	@Override
	public void reset() {
		super.reset();
		flagsLow = 0;
		flagsHigh = 0;
		hashCache = 0;
	}

	public void copyFrom(MarkedParagraphProps other) {
		super.copyFrom(other);
		flagsLow = other.flagsLow;
		flagsHigh = other.flagsHigh;
		hashCache = other.hashCache;
	}

	public void mergeWith(MarkedParagraphProps other, boolean defaultToOther) {
		// Each block copies when this instance lacks the bit and either defaultToOther is false or
		// other has the bit. With flagsHigh 0, other.flagsHigh 0x20 and defaultToOther true, zoom
		// is copied; if other lacks 0x20, zoom is kept. The masks themselves are never changed
		// here, so repeating the call copies again.
		if ((flagsLow & 0x10000) == 0 && (!defaultToOther || (other.flagsLow & 0x10000) != 0)) {
			y = (y & ~0x10000) | (other.y & 0x10000);
		}
		if ((flagsLow & 0x20000) == 0 && (!defaultToOther || (other.flagsLow & 0x20000) != 0)) {
			y = (y & ~0x20000) | (other.y & 0x20000);
		}
		if ((flagsLow & 0x40000) == 0 && (!defaultToOther || (other.flagsLow & 0x40000) != 0)) {
			y = (y & ~0x40000) | (other.y & 0x40000);
		}
		if ((flagsLow & 0x80000) == 0 && (!defaultToOther || (other.flagsLow & 0x80000) != 0)) {
			y = (y & ~0x80000) | (other.y & 0x80000);
		}
		if ((flagsLow & 0x100) == 0 && (!defaultToOther || (other.flagsLow & 0x100) != 0)) {
			y = (y & ~0x100) | (other.y & 0x100);
		}
		if ((flagsLow & 0x200) == 0 && (!defaultToOther || (other.flagsLow & 0x200) != 0)) {
			y = (y & ~0x200) | (other.y & 0x200);
		}
		if ((flagsHigh & 0x1000) == 0 && (!defaultToOther || (other.flagsHigh & 0x1000) != 0)) {
			height = other.height;
		}
		if ((flagsHigh & 0x2000) == 0 && (!defaultToOther || (other.flagsHigh & 0x2000) != 0)) {
			offsetX = other.offsetX;
		}
		if ((flagsHigh & 0x4000) == 0 && (!defaultToOther || (other.flagsHigh & 0x4000) != 0)) {
			offsetY = other.offsetY;
		}
		if ((flagsHigh & 0x8000) == 0 && (!defaultToOther || (other.flagsHigh & 0x8000) != 0)) {
			// One bit can guard several fields: 0x8000 brings both the y bit 0x200000 and startX.
			y = (y & ~0x200000) | (other.y & 0x200000);
			startX = other.startX;
		}
		// Tests all three bits together, so any one of them already set blocks copying the whole
		// 0x7 group.
		if ((flagsLow & 0x7) == 0 && (!defaultToOther || (other.flagsLow & 0x7) != 0)) {
			y = (y & ~0x7) | (other.y & 0x7);
		}
		if ((flagsHigh & 0x20) == 0 && (!defaultToOther || (other.flagsHigh & 0x20) != 0)) {
			zoom = other.zoom;
		}
		if ((flagsHigh & 0x8) == 0 && (!defaultToOther || (other.flagsHigh & 0x8) != 0)) {
			endY = other.endY;
		}
		if ((flagsHigh & 0x10) == 0 && (!defaultToOther || (other.flagsHigh & 0x10) != 0)) {
			mode = other.mode;
		}
		// The same 0x10000 bit that guarded the y bit above also guards the page fields.
		if ((flagsLow & 0x10000) == 0 && (!defaultToOther || (other.flagsLow & 0x10000) != 0)) {
			y = (y & ~0x400000) | (other.y & 0x400000);
			pageIndex = other.pageIndex;
			pathA = other.pathA;
			pathB = other.pathB;
		}
		if ((flagsHigh & 0x1) == 0 && (!defaultToOther || (other.flagsHigh & 0x1) != 0)) {
			startY = other.startY;
		}
		if ((flagsHigh & 0x4) == 0 && (!defaultToOther || (other.flagsHigh & 0x4) != 0)) {
			endX = other.endX;
		}
		if ((flagsHigh & 0x400) == 0 && (!defaultToOther || (other.flagsHigh & 0x400) != 0)) {
			rotation = other.rotation;
		}
		if ((flagsLow & 0x100000) == 0 && (!defaultToOther || (other.flagsLow & 0x100000) != 0)) {
			y = (y & ~0x100000) | (other.y & 0x100000);
			flags = other.flags;
			scale = other.scale;
		}
	}

	@Override
	public void readFrom(DataInput in) throws IOException {
		// Resetting first clears hashCache and gives pageIndex, pathA and pathB, which the stream
		// does not carry, their reset values.
		reset();
		flagsLow = in.readInt();
		flagsHigh = in.readInt();
		y = in.readInt();
		startY = in.readInt();
		endX = in.readInt();
		endY = in.readInt();
		mode = in.readInt();
		zoom = in.readInt();
		rotation = in.readInt();
		startX = in.readInt();
		height = in.readInt();
		offsetX = in.readInt();
		offsetY = in.readInt();
		x = in.readInt();
		selection = in.readInt();
		flags = in.readInt();
		scale = in.readInt();
	}

	@Override
	public MarkedParagraphProps clone() {
		MarkedParagraphProps clone = new MarkedParagraphProps();
		// Goes through copyFrom, so the cached hash is carried over too.
		clone.copyFrom(this);
		return clone;
	}

	@Override
	public void writeTo(DataOutput out) throws IOException {
		// Order must match readFrom exactly, since both sides read and write bare ints.
		out.writeInt(flagsLow);
		out.writeInt(flagsHigh);
		out.writeInt(y);
		out.writeInt(startY);
		out.writeInt(endX);
		out.writeInt(endY);
		out.writeInt(mode);
		out.writeInt(zoom);
		out.writeInt(rotation);
		out.writeInt(startX);
		out.writeInt(height);
		out.writeInt(offsetX);
		out.writeInt(offsetY);
		out.writeInt(x);
		out.writeInt(selection);
		out.writeInt(flags);
		out.writeInt(scale);
	}

	public void mergeAndMark(MarkedParagraphProps other, boolean preferOther) {
		// Computed before the 0x10000 block below sets that bit; testing it later would always
		// find the bit set and never copy the page fields.
		boolean copyPage = (flagsLow & 0x10000) == 0 && (!preferOther || (other.flagsLow & 0x10000) != 0);
		if ((flagsLow & 0x100) == 0 && (!preferOther || (other.flagsLow & 0x100) != 0)) {
			y = (y & ~0x100) | (other.y & 0x100);
			flagsLow |= 0x100;
		}
		if ((flagsLow & 0x200) == 0 && (!preferOther || (other.flagsLow & 0x200) != 0)) {
			y = (y & ~0x200) | (other.y & 0x200);
			flagsLow |= 0x200;
		}
		if ((flagsLow & 0x10000) == 0 && (!preferOther || (other.flagsLow & 0x10000) != 0)) {
			y = (y & ~0x10000) | (other.y & 0x10000);
			flagsLow |= 0x10000;
		}
		if ((flagsLow & 0x20000) == 0 && (!preferOther || (other.flagsLow & 0x20000) != 0)) {
			y = (y & ~0x20000) | (other.y & 0x20000);
			flagsLow |= 0x20000;
		}
		if ((flagsLow & 0x40000) == 0 && (!preferOther || (other.flagsLow & 0x40000) != 0)) {
			y = (y & ~0x40000) | (other.y & 0x40000);
			flagsLow |= 0x40000;
		}
		if ((flagsLow & 0x80000) == 0 && (!preferOther || (other.flagsLow & 0x80000) != 0)) {
			y = (y & ~0x80000) | (other.y & 0x80000);
			flagsLow |= 0x80000;
		}
		if ((flagsHigh & 0x1000) == 0 && (!preferOther || (other.flagsHigh & 0x1000) != 0)) {
			height = other.height;
			flagsHigh |= 0x1000;
		}
		if ((flagsHigh & 0x2000) == 0 && (!preferOther || (other.flagsHigh & 0x2000) != 0)) {
			offsetX = other.offsetX;
			flagsHigh |= 0x2000;
		}
		if ((flagsHigh & 0x4000) == 0 && (!preferOther || (other.flagsHigh & 0x4000) != 0)) {
			offsetY = other.offsetY;
			flagsHigh |= 0x4000;
		}
		if ((flagsHigh & 0x8000) == 0 && (!preferOther || (other.flagsHigh & 0x8000) != 0)) {
			y = (y & ~0x200000) | (other.y & 0x200000);
			startX = other.startX;
			flagsHigh |= 0x8000;
		}
		if ((flagsLow & 0x7) == 0 && (!preferOther || (other.flagsLow & 0x7) != 0)) {
			y = (y & ~0x7) | (other.y & 0x7);
			// Marks all three bits at once, even if other held only some of them.
			flagsLow |= 0x7;
		}
		if ((flagsHigh & 0x20) == 0 && (!preferOther || (other.flagsHigh & 0x20) != 0)) {
			zoom = other.zoom;
			flagsHigh |= 0x20;
		}
		if ((flagsHigh & 0x8) == 0 && (!preferOther || (other.flagsHigh & 0x8) != 0)) {
			endY = other.endY;
			flagsHigh |= 0x8;
		}
		if ((flagsHigh & 0x10) == 0 && (!preferOther || (other.flagsHigh & 0x10) != 0)) {
			mode = other.mode;
			flagsHigh |= 0x10;
		}
		if (copyPage) {
			pageIndex = other.pageIndex;
			pathA = other.pathA;
			pathB = other.pathB;
			y = (y & ~0x400000) | (other.y & 0x400000);
			// The page fields are guarded by 0x10000 but recorded under 0x400000, so both bits are
			// set after a page copy.
			flagsLow |= 0x400000;
		}
		if ((flagsHigh & 0x1) == 0 && (!preferOther || (other.flagsHigh & 0x1) != 0)) {
			startY = other.startY;
			flagsHigh |= 0x1;
		}
		if ((flagsHigh & 0x4) == 0 && (!preferOther || (other.flagsHigh & 0x4) != 0)) {
			endX = other.endX;
			flagsHigh |= 0x4;
		}
		if ((flagsHigh & 0x400) == 0 && (!preferOther || (other.flagsHigh & 0x400) != 0)) {
			rotation = other.rotation;
			flagsHigh |= 0x400;
		}
		if ((flagsLow & 0x100000) == 0 && (!preferOther || (other.flagsLow & 0x100000) != 0)) {
			y = (y & ~0x100000) | (other.y & 0x100000);
			flags = other.flags;
			scale = other.scale;
			flagsLow |= 0x100000;
		}
	}

	public int getTypeId() {
		return 68;
	}

	@Override
	public boolean equals(Object obj) {
		// obj must be a MarkedParagraphProps. pageIndex, pathA and pathB are not compared.
		MarkedParagraphProps other = (MarkedParagraphProps) obj;
		return flags == other.flags && scale == other.scale && x == other.x && y == other.y && height == other.height && offsetX == other.offsetX && offsetY == other.offsetY && startX == other.startX && startY == other.startY && endX == other.endX && endY == other.endY && mode == other.mode && zoom == other.zoom && rotation == other.rotation && flagsLow == other.flagsLow && flagsHigh == other.flagsHigh && selection == other.selection;
	}

	@Override
	public int hashCode() {
		// Stores the result in hashCache each time it is called. Every summed field is also
		// compared by equals, so equal instances hash equally; scale is left out of the sum, and
		// int overflow simply wraps.
		return hashCache = y + (startY << 1) + (rotation << 2) + (endY << 3) + (mode << 4) + (zoom << 5) + (startX << 6) + (flagsLow << 7) + flagsHigh + (endX << 8) + (height << 9) + (flags << 10) + (offsetX << 10) + (offsetY << 11) + (x << 12) + (selection << 13);
	}
}
