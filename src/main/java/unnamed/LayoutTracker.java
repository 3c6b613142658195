package unnamed;

import java.util.Vector;

/**
 * Coordinates the row and column stores, run lists, bound tables
 * and the format table of a document.
 */
class LayoutTracker implements IntBinaryOp {

    /**
     * Scratch entry read from the row and column stores
     */
    private Header scratchCell = new Header();

    /**
     * Scratch entry read from the run lists
     */
    private TextRange scratchRun = new TextRange();

    private PlayerControl document;

    private ValueRecorder rowStore;

    private ValueRecorder colStore;

    private CellRefWriter rowRuns;

    private CellRefWriter colRuns;

    private RowFlagPlex rowBounds;

    private RowFlagPlex colBounds;

    private ChunkParser formats;

    /**
     * Each sub-record gets its own tag: 40 and 41 for the stores, 56 and 58 for the runs, 75 and
     * 76 for the bounds. Both stores also receive this tracker as their IntBinaryOp.
     */
    LayoutTracker(PlayerControl storageFile, Vector parent) {
        document = storageFile;
        byte major = 40;
        rowStore = new ValueRecorder(storageFile, major, parent, this);
        byte minor = 41;
        colStore = new ValueRecorder(storageFile, minor, parent, this);
        rowRuns = new CellRefWriter(storageFile, 56);
        colRuns = new CellRefWriter(storageFile, 58);
        rowBounds = new RowFlagPlex(storageFile, (byte) 75);
        colBounds = new RowFlagPlex(storageFile, (byte) 76);
        formats = new ChunkParser(storageFile);
    }

    /**
     * Resets a run entry to its default (empty) state.
     *
     * @param storer the run list
     * @param index  the index of the run entry to reset
     */
    private void resetRunScratch(CellRefWriter storer, int index) {
        // The default entry is start -1, end 0, kind 1, width -1, height 0 and offset 0. It is
        // written at the run's stored position.
        scratchRun.start = -1;
        scratchRun.end = 0;
        scratchRun.kind = 1;
        scratchRun.width = -1;
        scratchRun.height = 0;
        scratchRun.offset = 0;
        storer.writeRun(storer.positionOf(index), -1, -1, scratchRun);
    }

    /**
     * Looks up the format position for a row or column at a given ordinal.
     *
     * @param ordinal the row or column number
     * @return the format position
     */
    int lookupFormat(int ordinal) {
        // Type 0 reads the row store; any other type reads the column store.
        int type = document.indexOf(ordinal);
        int idx = document.valueAt(ordinal);

        if (type == 0) {
            rowStore.read(idx, scratchCell);
        } else {
            colStore.read(idx, scratchCell);
        }

        // The cell's width field is the key into the format table.
        return formats.getPosition(scratchCell.width);
    }

    /** {@inheritDoc} */
    @Override
    public int combine(int dirtyBits, int index) {
        int result;
        // Only 5 selects the row runs; every other value selects the column runs.
        CellRefWriter storer = (dirtyBits == 5)
                ? rowRuns : colRuns;
        result = storer.runIndexAt(index);
        return result;
    }

    /**
     * Flushes all sub-records.
     */
    void commit() {
        rowStore.flush();
        colStore.flush();
        rowRuns.flush();
        colRuns.flush();
        rowBounds.flush();
        colBounds.flush();
        formats.flush();
    }

    /**
     * Applies a single edit operation to the layout.
     *
     * @param oldValue the index of the edited entry
     * @param type     the store type constant
     * @param newValue the new value to store
     */
    void applyEdit(int oldValue, int type, int newValue) {
        // k is the index minus the type's flag from the document; for example, oldValue 12 with
        // flag 10 gives 2. rowStore always takes the unshifted index, and the typed stores take k.
        int k = oldValue - document.getFlag(type);
        rowStore.setValue(oldValue, newValue);

        // Types 5 and 6 update runs and bounds together, type 2 updates only the column store, and
        // any other type updates only the row store.
        switch (type) {
            case 5:
                rowRuns.setValue(k, newValue);
                rowBounds.setValue(k, newValue);
                break;
            case 2:
                colStore.setValue(k, newValue);
                break;
            case 6:
                colRuns.setValue(k, newValue);
                colBounds.setValue(k, newValue);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the run whose height matches the reference value of
     * {@code index} into {@code ref} and decrements its count.
     *
     * @param type  the store type constant
     * @param index the index whose reference value is looked up
     * @param ref   the entry to fill
     * @throws CodedException (-1025) if no run matches
     */
    void releaseRef(int type, int index, TaggedRange ref) {
        int hier = formats.getRefValue(index);
        CellRefWriter storer;
        if (type == 5) {
            storer = rowRuns;
        } else {
            storer = colRuns;
        }

        int count = storer.count();
        int i;

        // Stops at the first run whose height equals the reference value.
        for (i = 0; i < count; i++) {
            storer.getRun(i, null, scratchRun);
            if (scratchRun.height == hier)
                break;
        }

        // When nothing matches, ref is left unfilled.
        if (i >= count) {
            throw new CodedException(-1025);
        }

        storer.getRun(i, ref, null);
        // Only the in-memory entry is decremented; this method writes nothing back.
        ref.second--;
    }

    /**
     * Fills the bounds for a given row.
     */
    void fillBounds(int index, IntSize bounds) {
        rowStore.read(index, scratchCell);
        // These are absolute differences, so the order of the two fields does not matter: 10 and
        // 25 give 15.
        bounds.width = Math.abs(scratchCell.yPixelsPerMeter
                - scratchCell.height);
        bounds.height = Math.abs(scratchCell.colorsUsed
                - scratchCell.xPixelsPerMeter);
    }

    /**
     * Loads the format table from the given buffer.
     */
    void attachHeader(DataBuffer header) {
        formats.load(header);
    }

    /**
     * Applies the row runs to the given presentation state.
     */
    void applyFormat(PresentationState state) {
        rowRuns.apply(state, formats);
    }

    /**
     * Looks up the reference value for a row at the given index.
     */
    int lookupSlot(int index) {
        rowStore.read(index, scratchCell);
        return formats.getRefValue(scratchCell.width);
    }

    /**
     * Removes range.
     */
    void removeRange(int start, int end) {
        int type = document.indexOf(start);
        int id1 = document.valueAt(start);
        // Adds 1 to make the end exclusive. If start maps to 20 and end - 1 maps to 22, the typed
        // range is 20 to 23.
        int id2 = document.valueAt(end - 1) + 1;
        // rowStore is trimmed with the unmapped range, and the typed stores with the mapped one.
        rowStore.removeRange(start, end);
        switch (type) {
            case 5:
                rowRuns.removeRange(id1, id2);
                rowBounds.removeRange(id1, id2);
                // If the next run after id1 directly follows the run holding id1, that run is
                // reset to the default entry.
                int idx = rowRuns.runIndexAt(id1);
                if (rowRuns.nextRunIndexAt(id1) == idx + 1)
                    resetRunScratch(rowRuns, idx);
                break;
            case 2:
                colStore.removeRange(id1, id2);
                break;
            case 6:
                colRuns.removeRange(id1, id2);
                colBounds.removeRange(id1, id2);
                int idx2 = colRuns.runIndexAt(id1);
                if (colRuns.nextRunIndexAt(id1) == idx2 + 1)
                    resetRunScratch(colRuns, idx2);
                break;
            default:
                break;
        }
    }

    /**
     * Adds row store event listener.
     */
    void addRowStoreListener(DataBuffer bh) {
        rowStore.addListener(bh);
    }

    /**
     * Adds col store event listener.
     */
    void addColStoreListener(DataBuffer bh) {
        colStore.addListener(bh);
    }

    /**
     * Adds row run event listener.
     */
    void addRowRunListener(DataBuffer bh) {
        rowRuns.addListener(bh);
    }

    /**
     * Adds col run event listener.
     */
    void addColRunListener(DataBuffer bh) {
        colRuns.addListener(bh);
    }

    /**
     * Adds row bounds event listener.
     */
    void addRowBoundsListener(DataBuffer bh) {
        rowBounds.addListener(bh);
    }

    /**
     * Adds col bounds event listener.
     */
    void addColBoundsListener(DataBuffer bh) {
        colBounds.addListener(bh);
    }

    /**
     * Adds format event listener.
     */
    void addFormatListener(DataBuffer bh) {
        formats.addListener(bh);
    }

    /**
     * Removes row store listener.
     */
    void removeRowStoreListener(DataBuffer bh) {
        rowStore.removeListener(bh);
    }

    /**
     * Removes col store listener.
     */
    void removeColStoreListener(DataBuffer bh) {
        colStore.removeListener(bh);
    }

    /**
     * Removes row run listener.
     */
    void removeRowRunListener(DataBuffer bh) {
        rowRuns.removeListener(bh);
    }

    /**
     * Removes col run listener.
     */
    void removeColRunListener(DataBuffer bh) {
        colRuns.removeListener(bh);
    }

    /**
     * Removes row bounds listener.
     */
    void removeRowBoundsListener(DataBuffer bh) {
        rowBounds.removeListener(bh);
    }

    /**
     * Removes col bounds listener.
     */
    void removeColBoundsListener(DataBuffer bh) {
        colBounds.removeListener(bh);
    }

    /**
     * Returns whether a row run has a start above 1, kind 0 and a
     * height other than 0 and -1.
     *
     * @return {@code true} if there is a pending row run, {@code false} otherwise
     */
    boolean hasPendingRun() {
        boolean ret = true;
        // Determine if we have a pending run
        int count = rowRuns.count();
        int i;
        for (i = 0; i < count; i++) {
            rowRuns.getRun(i, null, scratchRun);
            // A match needs all four conditions. A start of 1 or less, a kind other than 0, or a
            // height of 0 or -1 never counts.
            if ((scratchRun.start > 1)
                    && (scratchRun.kind == 0)
                    && (scratchRun.height != 0)
                    && (scratchRun.height != -1)) {
                break;
            }
        }

        // Reaching the end of the list means no run matched.
        if (i >= count)
            ret = false;

        return ret;
    }

    /**
     * Looks up the level for a row at the given index.
     *
     * @param index the global row index to look up
     * @return the level of the row entry
     */
    int lookupLevel(int index) {
        rowStore.read(index, scratchCell);
        return formats.getValue(scratchCell.width);
    }

    /**
     * Increments the change counter of the row store.
     */
    void advanceCounter() {
        rowStore.setCounter(rowStore.getCounter() + 1);
    }

}
