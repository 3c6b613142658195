/*
 * Keeps two sets of parallel integer tables. Line runs are lineStarts with their ends, tops and
 * bottoms, counted by runCount; entries are startPositions, endPositions and visibleFlags, counted
 * by entryCount. Call ensureLists before any add, because the add and shift methods use the
 * vectors without null checks and reset sets them to null. findRun treats each start as running
 * until the next start, or until totalLength for the last one. The value 2147385342 serves as an
 * unset marker, and shiftPositions never moves it.
 */
package unnamed;

class SpanTable {
    boolean dirty;
    IntVector startPositions;
    IntVector endPositions;
    IntVector visibleFlags;
    IntVector lineStarts;
    IntVector lineEnds;
    IntVector lineTops;
    IntVector lineBottoms;
    int unsetStart = 2147385342;
    int unsetEnd = 2147385342;
    int unsetIndex = 2147385342;
    int unsetValue = 2147385342;
    SlideShapeRecord lastRun = null;
    int totalLength = 2147385342;
    int runCount = 0;
    int entryCount = 0;

    public void ensureLists() {
        if (startPositions == null) startPositions = new IntVector();
        if (endPositions == null) endPositions = new IntVector();
        if (visibleFlags == null) visibleFlags = new IntVector();
        if (lineStarts == null) lineStarts = new IntVector();
        if (lineEnds == null) lineEnds = new IntVector();
        if (lineTops == null) lineTops = new IntVector();
        if (lineBottoms == null) lineBottoms = new IntVector();
    }

    /**
     * A line whose start equals the previous line's start is dropped rather than merged, so
     * repeated calls with one start keep the first end, top and bottom.
     */
    public void addLine(int lineStart, int lineEnd, int lineTop, int lineBottom) {
        int lastLineStart = (runCount > 0)
                ? lineStarts.elementAt(runCount - 1)
                : 2147385342;
        if (lineStart != lastLineStart) {
            runCount++;
            lineStarts.addElement(lineStart);
            lineEnds.addElement(lineEnd);
            lineTops.addElement(lineTop);
            lineBottoms.addElement(lineBottom);
        }
    }

    /**
     * Inserts into all three entry vectors at the same index so they stay aligned. Unlike
     * addOrUpdateEntry, it does not check for a duplicate start.
     */
    public void addEntry(int index, int startPos, int endPos, boolean visible) {
        startPositions.insertElementAt(startPos, index);
        endPositions.insertElementAt(endPos, index);
        visibleFlags.insertElementAt(visible ? 1 : 0, index);
        entryCount++;
    }

    /**
     * Adds delta to each line start above position, and to each entry start above it (or equal to
     * it when strict), then grows totalLength; end positions are left unchanged. Example: starts
     * 0, 5, 9 shifted at position 5 by 3 become 0, 5, 12, or 0, 8, 12 when strict. A negative
     * delta throws LocalizedException(-3016).
     */
    public void shiftPositions(int position, int delta, boolean strict) {
        int i;
        if (delta < 0) throw new LocalizedException(-3016);
        for (i = 0; i < lineStarts.size(); i++) {
            int value = lineStarts.elementAt(i);
            if (value != 2147385342 && value > position) {
                lineStarts.setElementAt(value + delta, i);
            }
        }
        for (i = 0; i < startPositions.size(); i++) {
            int value = startPositions.elementAt(i);
            if (strict) {
                if (value != 2147385342 && value >= position) {
                    startPositions.setElementAt(value + delta, i);
                }
            } else {
                if (value != 2147385342 && value > position) {
                    startPositions.setElementAt(value + delta, i);
                }
            }
        }
        totalLength += delta;
    }

    /**
     * Picks the first line whose half-open span holds position, then scans the entries whose start
     * lies inside that line. With strictEnd the entry span is half-open; otherwise its end is
     * inclusive. Example: entries at 0 and 4 in line [0,10), position 4: strictEnd picks entry 1,
     * non-strict picks entry 0. No matching line or entry throws LocalizedException(-3015).
     */
    public void findRun(int position, boolean strictEnd, RunInfo out) {
        int lineStart = 0;
        int lineEnd = 0;
        int lineIndex;
        int entryStart = 0;
        int entryEnd = 0;
        int entryIndex = 0;
        // 2147450879 marks that no entry of this line has been seen yet; the first entry starting
        // inside the line replaces it.
        int firstMatchIndex = 2147450879;
        for (lineIndex = 0; lineIndex < runCount; lineIndex++) {
            lineStart = lineStarts.elementAt(lineIndex);
            if (lineIndex < runCount - 1) {
                lineEnd = lineStarts.elementAt(lineIndex + 1);
            } else {
                lineEnd = totalLength;
            }
            if (position >= lineStart && position < lineEnd) break;
        }
        // Reaching the end of the loop means position lies outside every line span, which includes
        // the case where runCount is 0.
        if (lineIndex >= runCount) throw new LocalizedException(-3015);
        for (entryIndex = 0; entryIndex < entryCount; entryIndex++) {
            entryStart = startPositions.elementAt(entryIndex);
            if (entryIndex < entryCount - 1) {
                entryEnd = startPositions.elementAt(entryIndex + 1);
            } else {
                entryEnd = totalLength;
            }
            if (entryStart >= lineStart && entryStart < lineEnd) {
                if (firstMatchIndex == 2147450879) firstMatchIndex = entryIndex;
                if (strictEnd) {
                    if (position >= entryStart && position < entryEnd) break;
                } else if (position >= entryStart && position <= entryEnd) break;
            }
        }
        if (entryIndex >= entryCount) throw new LocalizedException(-3015);
        out.lineIndex = lineIndex;
        out.lineStart = lineStart;
        out.lineEnd = lineEnd;
        out.entryIndex = entryIndex;
        out.entryStart = entryStart;
        out.entryEnd = entryEnd;
        out.firstEntryIndex = firstMatchIndex;
        out.scanStart = entryStart;
    }

    public boolean isFlagged(int index) {
        return visibleFlags.elementAt(index) != 0;
    }

    /**
     * Counts go back to zero, the total length to the unset marker, and vectors to null;
     * ensureLists is needed before reuse.
     */
    public void reset() {
        dirty = false;
        entryCount = 0;
        startPositions = null;
        endPositions = null;
        visibleFlags = null;
        runCount = 0;
        lineStarts = null;
        lineEnds = null;
        lineTops = null;
        lineBottoms = null;
        totalLength = 2147385342;
    }

    /**
     * A start equal to the last entry's start overwrites that entry's end and flag instead of
     * appending, so successive calls at one position keep only the last end and flag.
     */
    public void addOrUpdateEntry(int start, int end, boolean strict) {
        int lastStart = (entryCount > 0)
                ? startPositions.elementAt(entryCount - 1)
                : 2147385342;
        if (start != lastStart) {
            entryCount++;
            startPositions.addElement(start);
            endPositions.addElement(end);
            visibleFlags.addElement(strict ? 1 : 0);
        } else {
            endPositions.setElementAt(end, entryCount - 1);
            visibleFlags.setElementAt(strict ? 1 : 0, entryCount - 1);
        }
    }

    /**
     * Ensures an entry at 0 when the table is empty, then adds an entry at totalLength as a
     * terminator. When totalLength is 0, the second call merges into the first.
     */
    public void ensureStart() {
        if (entryCount == 0) {
            addOrUpdateEntry(0, 2147385342, false);
        }
        addOrUpdateEntry(totalLength, 2147385342, false);
    }

    /**
     * Drops the terminator by lowering entryCount when the last counted entry starts at
     * totalLength; the vectors keep their elements. The null check lets it run after reset.
     */
    public void removeLast() {
        if (entryCount != 0 && startPositions != null) {
            int lastStart = startPositions.elementAt(entryCount - 1);
            if (lastStart == totalLength) entryCount--;
        }
    }
}
