package unnamed;

import java.io.IOException;
import java.io.InputStream;

class StreamPageReader extends LayoutBuilder {
	/* package */StreamPageReader(CountingTable table, OpcPackage doc,
			SharedStringTable strings, WordDocument wdoc, NumberingPart numbering,
			LevelIndex fields, int version, ByteStorage wordbuf,
			ByteArraySource source) {
		super(table, doc, strings, wdoc, numbering, fields, version, wordbuf, source);

	}
	
	/**
	 * Creates a stream over the text ranges of the given table's entries.
	 * 
	 * @param table
	 *            the table whose entries are read
	 * @return an <code>InputStream</code> containing the text of all entries
	 */
	InputStream openStream(SortedIntMap table) {
		// One start and one length per table entry, in the table's key order.
		int[] starts = new int[table.getStackSize()];
		int[] lengths = new int[table.getStackSize()];
		IntVector range = new IntVector(2);
		for (int i = 0; i < table.getStackSize(); ++i) {
			// Only the first two elements of range are read after each call, as start and end.
			readTabStops(table.keyAt(i, null), range, false);
			starts[i] = range.elementAt(0);
			// For example, a range 10..25 gives start 10 and length 15.
			lengths[i] = range.elementAt(1) - range.elementAt(0);
		}

		return new SegmentedInputStream(new SourceInputStream(textBuffer),
				starts, lengths);
	}

	/**
	 * Writes the data read from the subtable into each range, last range
	 * first.
	 */
	void copyRanges(int paraStart, SubtableDecoder subtable, int language)
			throws IOException {
		IntVector ranges = new IntVector(2);
		readTabStops(paraStart, ranges, true);
		// Steps back over start/end pairs, from the last pair to the first.
		for (int i = ranges.size() - 2; i >= 0; i -= 2) {
			// A fresh stream is taken for every range.
			InputStream in = subtable.isStructuralOffset(language);
			int pos = ranges.elementAt(i);
			int len = ranges.elementAt(i + 1) - pos;
			unshiftOffsets(pos, len);
			// A range at position 0 is unshifted but gets no data copied in.
			if (pos > 0) {
				byte[] buf = new byte[8192];
				// Copies in 8192-byte chunks until read returns 0 or -1, and advances pos by each
				// chunk.
				while ((len = in.read(buf)) > 0) {
					shiftOffsets(pos, buf, 0, len);
					pos += len;
				}
			}
		}
	}

	/**
	 * Skips tokens up to the two start markers and parses the rest of the
	 * stream into the given table.
	 * 
	 * @param table
	 *            the table to fill in
	 * @param in
	 *            the stream to read tokens from
	 * @param doc
	 *            the document state
	 * @param smoother
	 *            the progress smoother
	 * @return the result of parsing the field body
	 */
	boolean parseStream(PresentationState table, InputStream in,
			DocumentState doc, ProgressSmoother smoother) {
		doc.pathD.clear();
		boolean hasNext;
		tokenizer.begin(in);
		hasNext = tokenizer.next(tokenStream);
		// Skips tokens up to wDocument; running out first raises CodedException 1002.
		while (hasNext && !tokenStream.matches(wDocument)) {
			hasNext = tokenizer.next(tokenStream);
		}

		if (!hasNext) {
			throw new CodedException(1002);
		}

		hasNext = tokenizer.next(tokenStream);
		// The second marker is not required; if the stream ends before wBody, parsing
		// still goes on.
		while (hasNext && !tokenStream.matches(wBody)) {
			hasNext = tokenizer.next(tokenStream);
		}

		hasNext = super.parseFieldBody(table, 0, wBody, doc, 0, smoother);
		// slideCount is read from the document only after the body is parsed.
		table.slideCount = document.lookupCode(0);
		return hasNext;
	}
}
