/*
 * Record of type 3 that appends width and height as two ints after the base record, adding 8 to
 * both size and writeTo's byte count.
 */
package unnamed;

class SizeRecord extends BufferedListRecord {
	protected int width;
	protected int height;

	SizeRecord() {
		super();
		reset();
		type = 3;
	}

	@Override
	int writeTo(DataBuffer out) {
		int bytes = super.writeTo(out);
		out.writeInt(width);
		out.writeInt(height);
		bytes += 4 + 4;
		return bytes;
	}

	@Override
	void reset() {
		super.reset();
		width = 0;
		height = 0;
	}

	@Override
	int size() {
		int sz = super.size();
		sz += 8;
		return sz;
	}

	void setSize(int w, int h) {
		width = w;
		height = h;
	}

	@Override
	boolean isNotChained() {
		// It has a page only when both width and height are nonzero, so a record with either at 0
		// counts as not chained.
		return !hasPage();
	}

	@Override
	boolean hasPage() {
		return width != 0 && height != 0;
	}
}
