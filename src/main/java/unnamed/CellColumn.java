/*
 * Stores one column's cells as an array of PackedCellData chunks of up to 8192 rows each, and
 * shifts those cells when rows are inserted or removed. A row counts as filled when its byte value
 * is nonzero. insertRows takes the normalized cell above the insertion point as a template and
 * passes it to insertCells, which walks the chunks forward and carries rows pushed past a full
 * chunk into the next one, appending a chunk at the end if needed. removeRows calls contractRows,
 * which walks the chunks backward and pulls the leading rows of each chunk into the tail of the
 * previous one. copy makes a deep copy; compactCopy also normalizes each cell and shrinks each
 * chunk's arrays to fit its last filled row.
 */
package unnamed;

// Cell data of one column, stored in chunks of 8192 rows.
public class CellColumn {
    /**
     * Chunk k holds rows k*8192 through k*8192+8191. A chunk's arrays may be shorter than 8192,
     * and rows past their end read as blank. The constructor starts with no chunks, and
     * insertCells adds one only when rows spill past the last chunk.
     */
    public PackedCellData[] chunks;

    public CellColumn() {
        this.chunks = new PackedCellData[0];
    }

    /**
     * Opens count rows at row by shifting later cells forward and writing cells into the opened
     * range of the first chunk. carry holds the rows the previous chunk pushed out, and nextCarry
     * holds the rows this chunk pushes out, so each chunk takes in its predecessor's overflow at
     * its start. Chunks with nothing filled and no pending spill are passed over.
     */
    private void insertCells(int row, int count, PackedCellData cells) {
        int chunkIndex = row / 8192;
        boolean hasSpill = false;
        // offsetInChunk starts as the absolute row for the check below and is rebased once a chunk
        // is entered.
        int offsetInChunk = row;
        PackedCellData carry = null;

        for(int i = chunkIndex; i < this.chunks.length; ++i) {
            PackedCellData current = this.chunks[i];
            int lastFilledRow = this.lastFilledIndexInChunk(i);
            // In the first chunk the insert point must lie at or just after its last filled row;
            // past that there is nothing in the chunk to shift.
            if ((lastFilledRow != -1 || hasSpill) && (i != chunkIndex || offsetInChunk - chunkIndex * 8192 <= lastFilledRow + 1)) {
                if (i == chunkIndex) {
                    offsetInChunk = row - chunkIndex * 8192;
                } else {
                    offsetInChunk = 0;
                }

                PackedCellData nextCarry;
                // When the previous chunk spilled, carry is kept for writing into this chunk and
                // the flag is cleared, so the flag then reflects only this chunk's own overflow;
                // otherwise any pending carry moves to nextCarry.
                if (hasSpill) {
                    nextCarry = null;
                    hasSpill = false;
                } else {
                    nextCarry = carry;
                    carry = null;
                }

                boolean flushChunk;
                while(true) {
                    // Rows up to lastFilledRow+count must fit in the arrays. A chunk shorter than
                    // 8192 is grown with trimToSize and checked again, while a full-size chunk
                    // pushes its surplus into nextCarry.
                    if (lastFilledRow + count >= current.byteValues.length) {
                        if (current.byteValues.length == 8192) {
                            int overflow;
                            // Here the inserted block stays inside this chunk, so the last
                            // overflow filled rows are cut off and carried. Example: offset 100,
                            // count 10 and lastFilledRow 8190 give overflow 9, carry rows
                            // 8182..8190, and leave 8082 rows to shift from 100 to 110, ending at
                            // 8191.
                            if (i != chunkIndex || offsetInChunk + count < 8192) {
                                overflow = lastFilledRow + count - current.byteValues.length + 1;
                                DebugLog.logWithFlag(overflow > 0, "Incorrect value when computing number of rows to bleed to the next chunk.");
                                nextCarry = current.getDataInRange(lastFilledRow - overflow + 1, lastFilledRow);
                                hasSpill = true;
                                lastFilledRow -= overflow;
                                flushChunk = true;
                                break;
                            }

                            // Here the inserted block itself runs past the chunk end, so
                            // everything from offset on leaves the chunk. The carry is overflow
                            // copies of cell 0 of cells, followed by the displaced filled rows.
                            // Example: offset 8190, count 5 and lastFilledRow 8191 give overflow
                            // 3, remainingFilled 2 and a carry of 5 cells, with no shift inside
                            // the chunk.
                            overflow = count - (8192 - offsetInChunk);
                            int remainingFilled = lastFilledRow - offsetInChunk + 1;
                            int totalCells = overflow + remainingFilled;
                            DebugLog.logWithFlag(totalCells > 0, "incorrect calculation on number of cells pushed");
                            PackedCellData filledSlice = new PackedCellData();
                            if (remainingFilled > 0) {
                                filledSlice = current.getDataInRange(lastFilledRow - remainingFilled + 1, lastFilledRow);
                            }

                            DebugLog.logWithFlag(filledSlice.byteValues.length + overflow == totalCells, "incorrect assumption in row creation");
                            nextCarry = new PackedCellData(totalCells);

                            int m;
                            for(m = 0; m < overflow; ++m) {
                                PackedCellData.copyCell(cells, 0, nextCarry, m);
                            }

                            for(m = 0; overflow < totalCells; ++m) {
                                PackedCellData.copyCell(filledSlice, m, nextCarry, overflow);
                                ++overflow;
                            }

                            hasSpill = true;
                            flushChunk = false;
                            break;
                        }

                        // The capacity check repeats after each trimToSize call.
                        current.trimToSize();
                    } else {
                        flushChunk = true;
                        break;
                    }
                }

                // Moves the rows from offset through lastFilledRow forward by count to open the
                // gap.
                if (flushChunk && lastFilledRow - offsetInChunk + 1 > 0) {
                    PackedCellData.moveRange(this.chunks[i], offsetInChunk, offsetInChunk + count, lastFilledRow - offsetInChunk + 1, false);
                }

                if (i == chunkIndex) {
                    // Only the part of the inserted block that lies inside this chunk is written;
                    // rows beyond 8191 already sit in nextCarry.
                    int end = Math.min(offsetInChunk + count - 1, 8191);
                    this.chunks[i].setDataRangeTo2(offsetInChunk, end, cells);
                    carry = nextCarry;
                } else {
                    // In later chunks the shift vacated the first count slots. The previous
                    // chunk's carry fills the front, and the remaining slots up to count are
                    // blanked.
                    int usedSlots = 0;
                    if (carry != null) {
                        DebugLog.logWithFlag(this.chunks[i].byteValues.length >= carry.byteValues.length, "Not enough room to expand data into existing chunk.");

                        for(int m = 0; m < carry.byteValues.length; ++m) {
                            PackedCellData.copyCell(carry, m, this.chunks[i], m);
                        }

                        usedSlots = carry.byteValues.length;
                    }

                    for(int m = usedSlots; m < count; ++m) {
                        this.chunks[i].byteValues[m] = 0;
                        this.chunks[i].doubleValues[m] = 0.0;
                        this.chunks[i].firstShorts[m] = 0;
                        this.chunks[i].secondShorts[m] = 0;
                        this.chunks[i].intValues[m] = 0;
                    }

                    carry = nextCarry;
                }
            }
        }

        // Rows pushed past the last chunk go into a newly appended chunk.
        if (hasSpill) {
            int lastIndex = this.chunks.length;
            PackedCellData[] newChunks = new PackedCellData[this.chunks.length + 1];

            int m;
            for(m = 0; m < this.chunks.length; ++m) {
                newChunks[m] = this.chunks[m];
            }

            newChunks[lastIndex] = new PackedCellData();

            // Grows the new chunk until its length exceeds the carry length.
            while(carry.byteValues.length >= newChunks[lastIndex].byteValues.length) {
                newChunks[lastIndex].trimToSize();
            }

            for(m = 0; m < carry.byteValues.length; ++m) {
                PackedCellData.copyCell(carry, m, newChunks[lastIndex], m);
            }

            this.chunks = newChunks;
        }

    }

    /**
     * For lastFilledRow >= 2, the size is halved while it exceeds twice lastFilledRow and is above
     * 2, so the last filled row stays in range. Example: 8192 with lastFilledRow 100 halves six
     * times to 128. The byte and short arrays keep their contents; the int and double arrays come
     * back zeroed.
     */
    private void collapseBlankCellData(PackedCellData cells, int lastFilledRow) {
        int pow = cells.size();
        // Rows 0 and 1 both fit in a size of 2.
        if (lastFilledRow < 2) {
            pow = 2;
        } else {
            int powCount;
            int exponent;
            for(powCount = 0; pow > lastFilledRow * 2 && pow > 2; pow /= 2) {
                DebugLog.logWithFlag(pow % 2 == 0, "Non-shrinkable arrays foiund in Column::collapseBlankCellData");
                ++powCount;
            }

            // maxExponent is 2 to the power powCount, so dividing the original size by it
            // reproduces the loop's final size.
            int maxExponent = 1;
            for(exponent = 0; exponent < powCount; ++exponent) {
                maxExponent *= 2;
            }

            pow = cells.size() / maxExponent;
            DebugLog.logWithFlag(pow >= 2, "Incorrect size found in Column::collapseBlankCellData");
        }

        if (pow != cells.size()) {
            byte[] byteArray = new byte[pow];
            System.arraycopy(cells.byteValues, 0, byteArray, 0, pow);
            cells.byteValues = byteArray;
            short[] firstShorts = new short[pow];
            System.arraycopy(cells.firstShorts, 0, firstShorts, 0, pow);
            cells.firstShorts = firstShorts;
            short[] secondShorts = new short[pow];
            System.arraycopy(cells.secondShorts, 0, secondShorts, 0, pow);
            cells.secondShorts = secondShorts;
            cells.intValues = new int[pow];
            cells.doubleValues = new double[pow];
        }

    }

    /**
     * Scans from the end and returns the highest index in the chunk whose byte value is nonzero,
     * or -1 for an all-blank chunk or a chunk index past the last chunk.
     */
    private int lastFilledIndexInChunk(int chunkIndex) {
        int lastFilledRow;
        if (chunkIndex >= this.chunks.length) {
            lastFilledRow = -1;
        } else {
            int current = this.chunks[chunkIndex].byteValues.length - 1;
            lastFilledRow = -1;

            while(lastFilledRow == -1 && current >= 0) {
                if (this.chunks[chunkIndex].byteValues[current] != 0) {
                    lastFilledRow = current;
                }

                --current;
            }
        }

        return lastFilledRow;
    }

    /**
     * Returns the absolute index of the last filled row, scanning chunks from the last, or -1 when
     * no row is filled. Example: chunk 2 whose last filled index is 5 gives 2*8192+5 = 16389.
     */
    private int lastFilledRow() {
        int lastFilledRow;
        if (this.chunks != null && this.chunks.length != 0) {
            int chunkIndex = this.chunks.length - 1;
            int rowIndex = -1;
            lastFilledRow = -1;

            while(chunkIndex >= 0 && lastFilledRow == -1) {
                for(int current = this.chunks[chunkIndex].byteValues.length - 1; current >= 0 && lastFilledRow == -1; --current) {
                    if (this.chunks[chunkIndex].byteValues[current] != 0) {
                        rowIndex = chunkIndex;
                        lastFilledRow = current;
                    }
                }

                --chunkIndex;
            }

            if (rowIndex > 0) {
                lastFilledRow += rowIndex * 8192;
            }
        } else {
            lastFilledRow = -1;
        }

        return lastFilledRow;
    }

    /**
     * Builds a one-cell template for row index. The stored byte and firstShorts are kept only when
     * the byte is nonzero and firstShorts is not -1, and the byte then becomes 1. Every other
     * case, including rows outside the stored arrays, gives byte 0 and firstShorts -1.
     * secondShorts is always -1, and the int and double values are always 0.
     */
    private PackedCellData getCellData(int index) {
        int cellIndex = index / 8192;
        int cellIndexInChunk = index - cellIndex * 8192;
        PackedCellData result = new PackedCellData();
        result.trimToSize();
        result.firstShorts[0] = -1;
        result.byteValues[0] = 0;
        result.doubleValues[0] = 0.0;
        result.secondShorts[0] = -1;
        result.intValues[0] = 0;
        DebugLog.logWithFlag(cellIndex * 8192 + cellIndexInChunk == index, "error in finding cell info in Column::getDataFromRowIndex");
        if (cellIndex < this.chunks.length && cellIndexInChunk < this.chunks[cellIndex].byteValues.length) {
            result.byteValues[0] = this.chunks[cellIndex].byteValues[cellIndexInChunk];
            result.firstShorts[0] = this.chunks[cellIndex].firstShorts[cellIndexInChunk];
            if (result.byteValues[0] == 0) {
                result.firstShorts[0] = -1;
                result.byteValues[0] = 0;
            } else if (result.firstShorts[0] != -1) {
                result.byteValues[0] = 1;
            } else {
                result.firstShorts[0] = -1;
                result.byteValues[0] = 0;
            }
        }

        return result;
    }

    /**
     * Removes endRow rows starting at startRow, so endRow is a count. Each chunk after the start
     * loses its first endRow rows, or all rows through its last filled one if that is fewer. The
     * rows just after the removed part are copied into transferringDown, and on the next iteration
     * they are written at the tail of the preceding chunk. The removal range may reach into one
     * following chunk at most.
     */
    private void contractRows(int startRow, int endRow) {
        int startChunkIndex = startRow / 8192;
        DebugLog.logWithFlag(endRow > 0, "zero rows to delete passed into contractColumnForRemoveRows");
        int currentChunkIndex = this.chunks.length - 1;
        boolean activeNextChunk = false;
        PackedCellData nextChunk = null;

        // Walk chunks from last to first, carrying leading rows of each chunk down into the previous one.
        while(currentChunkIndex >= startChunkIndex) {
            int lastFilledRowInCurrent = this.lastFilledIndexInChunk(currentChunkIndex);
            PackedCellData transferringDown;
            int offset;
            int nRowsToTransfer;
            if (currentChunkIndex == startChunkIndex) {
                int offsetInChunk = startRow - startChunkIndex * 8192;
                if (offsetInChunk <= lastFilledRowInCurrent) {
                    // The removed span runs from offset to the end of the range, clipped at the
                    // last filled row, and the rest of the chunk moves up over it.
                    int endingPointer = Math.min(lastFilledRowInCurrent, offsetInChunk + endRow - 1);
                    nRowsToTransfer = endingPointer - offsetInChunk + 1;
                    PackedCellData.moveRange(this.chunks[currentChunkIndex], offsetInChunk + nRowsToTransfer, offsetInChunk, this.chunks[currentChunkIndex].byteValues.length - (nRowsToTransfer + offsetInChunk), true);
                }

                if (activeNextChunk) {
                    // Rows pulled up from the next chunk land right after this chunk's surviving
                    // rows. Example: startRow 8190 and count 5 give offset 8192 - min(5, 2) =
                    // 8190, so the two rows moved from chunk 1 fill 8190 and 8191.
                    offset = 8192 - Math.min(endRow, 8192 - offsetInChunk);
                    int lastTarget = nextChunk.byteValues.length + offset - 1;

                    // Grows the chunk until the last target slot exists.
                    while(lastTarget >= this.chunks[currentChunkIndex].byteValues.length) {
                        this.chunks[currentChunkIndex].trimToSize();
                    }

                    DebugLog.logWithFlag(this.chunks[currentChunkIndex].byteValues.length <= 8192, "Incorrect expansion of packedCellData during removal of rows");

                    for(int i = 0; i < nextChunk.byteValues.length; ++i) {
                        PackedCellData.copyCell(nextChunk, i, this.chunks[currentChunkIndex], offset + i);
                    }
                }
            } else {
                int iterationRows = endRow;
                int removedHere = 0;
                // When the removal range reaches into this chunk, removedHere counts the range's
                // rows that fall here, and iterationRows counts the rows after them that move up.
                // Example: startRow 8190 and count 5 in chunk 1 give iterationRows 2 and
                // removedHere 3, so rows 0..2 are dropped and rows 3..4 move to chunk 0.
                if (startRow + endRow - 1 >= currentChunkIndex * 8192) {
                    DebugLog.logWithFlag(currentChunkIndex == startChunkIndex + 1, "delete found in chunk disjoint from starting chunk.");
                    iterationRows = endRow - (startRow + endRow - 1 - currentChunkIndex * 8192 + 1);
                    removedHere = endRow - iterationRows;
                }

                // Only the leading rows that move into the previous chunk, after any removed here,
                // are scanned. totalFilledRows is one past the last filled row among them, counted
                // from the first of them.
                int currentPointerInChunk = Math.min(this.chunks[currentChunkIndex].byteValues.length, removedHere + iterationRows) - 1;
                int totalFilledRows = 0;
                boolean isDone = false;

                while(currentPointerInChunk >= removedHere && !isDone) {
                    if (this.chunks[currentChunkIndex].byteValues[currentPointerInChunk] != 0) {
                        totalFilledRows = currentPointerInChunk + 1 - removedHere;
                        isDone = true;
                    }

                    --currentPointerInChunk;
                }

                transferringDown = null;
                if (totalFilledRows > 0) {
                    transferringDown = new PackedCellData(totalFilledRows);

                    for(int i = totalFilledRows; i >= this.chunks[currentChunkIndex].byteValues.length; this.chunks[currentChunkIndex].trimToSize()) {
                    }

                    for(currentPointerInChunk = 0; currentPointerInChunk < totalFilledRows; ++currentPointerInChunk) {
                        PackedCellData.copyCell(this.chunks[currentChunkIndex], removedHere + currentPointerInChunk, transferringDown, currentPointerInChunk);
                    }
                }

                // The chunk's own contents shift up by endRow, or by one past its last filled row
                // when that is smaller.
                nRowsToTransfer = Math.min(lastFilledRowInCurrent, endRow - 1);
                currentPointerInChunk = nRowsToTransfer + 1;
                if (currentPointerInChunk > 0) {
                    PackedCellData.moveRange(this.chunks[currentChunkIndex], currentPointerInChunk, 0, this.chunks[currentChunkIndex].byteValues.length - currentPointerInChunk, true);
                }

                if (activeNextChunk) {
                    // For a chunk wholly after the removal range, the rows from the next chunk
                    // fill its last endRow slots.
                    offset = 8192 - endRow;
                    int lastTarget = nextChunk.byteValues.length + offset - 1;

                    while(lastTarget >= this.chunks[currentChunkIndex].byteValues.length) {
                        this.chunks[currentChunkIndex].trimToSize();
                    }

                    DebugLog.logWithFlag(this.chunks[currentChunkIndex].byteValues.length <= 8192, "Incorrect expansion of packedCellData during removal of rows");

                    for(int i = 0; i < nextChunk.byteValues.length; ++i) {
                        PackedCellData.copyCell(nextChunk, i, this.chunks[currentChunkIndex], offset + i);
                    }
                }

                // The copied-out rows are written into the preceding chunk on the next pass; when
                // nothing filled was copied, that chunk receives nothing.
                if (transferringDown != null) {
                    activeNextChunk = true;
                    nextChunk = transferringDown;
                } else {
                    activeNextChunk = false;
                }
            }

            --currentChunkIndex;
        }

    }

    /**
     * Copies the first size() entries of each of the five arrays into new arrays of that length.
     */
    private PackedCellData copyChunk(int chunkIndex) {
        PackedCellData inputPackedData = this.chunks[chunkIndex];
        PackedCellData outputPackedData = new PackedCellData();
        int length = inputPackedData.size();
        outputPackedData.byteValues = new byte[length];
        outputPackedData.doubleValues = new double[length];
        outputPackedData.secondShorts = new short[length];
        outputPackedData.firstShorts = new short[length];
        outputPackedData.intValues = new int[length];
        System.arraycopy(inputPackedData.byteValues, 0, outputPackedData.byteValues, 0, length);
        System.arraycopy(inputPackedData.doubleValues, 0, outputPackedData.doubleValues, 0, length);
        System.arraycopy(inputPackedData.secondShorts, 0, outputPackedData.secondShorts, 0, length);
        System.arraycopy(inputPackedData.firstShorts, 0, outputPackedData.firstShorts, 0, length);
        System.arraycopy(inputPackedData.intValues, 0, outputPackedData.intValues, 0, length);
        return outputPackedData;
    }

    /**
     * Returns a normalized copy of one chunk. A cell keeps its firstShorts with byte 1 only when
     * its byte is nonzero and firstShorts is not -1; all other cells get byte 0 and firstShorts
     * -1. secondShorts is -1 everywhere, and the int and double values stay 0. The arrays are then
     * shrunk around the last kept cell. A chunk with no kept cell keeps its full length, and a
     * chunk of size 0 yields a new PackedCellData.
     */
    private PackedCellData compactChunk(int chunkIndex) {
        PackedCellData inputPackedData = this.chunks[chunkIndex];
        int length = inputPackedData.size();
        PackedCellData outputPackedData = new PackedCellData();
        if (inputPackedData.size() == 0) {
            return outputPackedData;
        } else {
            outputPackedData.intValues = new int[length];
            outputPackedData.firstShorts = new short[length];
            outputPackedData.secondShorts = new short[length];
            outputPackedData.doubleValues = new double[length];
            outputPackedData.byteValues = new byte[length];
            int furthestFilledRow = -1;

            int currentReadIndex;
            for(currentReadIndex = length - 1; currentReadIndex >= 0; --currentReadIndex) {
                outputPackedData.secondShorts[currentReadIndex] = -1;
                if (inputPackedData.byteValues[currentReadIndex] == 0) {
                    outputPackedData.firstShorts[currentReadIndex] = -1;
                    outputPackedData.byteValues[currentReadIndex] = 0;
                } else if (inputPackedData.firstShorts[currentReadIndex] != -1) {
                    outputPackedData.firstShorts[currentReadIndex] = inputPackedData.firstShorts[currentReadIndex];
                    outputPackedData.byteValues[currentReadIndex] = 1;
                    if (currentReadIndex > furthestFilledRow) {
                        furthestFilledRow = currentReadIndex;
                    }
                } else {
                    outputPackedData.firstShorts[currentReadIndex] = -1;
                    outputPackedData.byteValues[currentReadIndex] = 0;
                }
            }

            if (furthestFilledRow != -1) {
                this.collapseBlankCellData(outputPackedData, furthestFilledRow);
            }

            return outputPackedData;
        }
    }

    /**
     * Returns a new column with the same chunk count, each chunk built by compactChunk into fresh
     * arrays.
     */
    public CellColumn compactCopy() {
        CellColumn result = new CellColumn();
        result.chunks = new PackedCellData[this.chunks.length];

        for(int i = 0; i < this.chunks.length; ++i) {
            result.chunks[i] = this.compactChunk(i);
        }

        return result;
    }

    /**
     * A removal starting past the row after the last filled one has nothing to shift, so it is
     * ignored.
     */
    public void removeRows(int index, int numRows) {
        if (index <= this.lastFilledRow() + 1) {
            this.contractRows(index, numRows);
        }

    }

    /**
     * A row counts only when its byte is nonzero and its firstShorts is not -1. Row -1 asks
     * whether any row in the column qualifies, and rows outside the stored chunks report false.
     */
    public boolean hasData(int row) {
        boolean isDirty = false;
        if (row == -1) {
            for(int i = 0; i < this.chunks.length; ++i) {
                PackedCellData chunk = this.chunks[i];
                if (chunk != null) {
                    for(int j = 0; j < chunk.byteValues.length; ++j) {
                        if (chunk.byteValues[j] != 0 && chunk.firstShorts[j] != -1) {
                            return true;
                        }
                    }
                }
            }
        } else {
            // Example: row 8200 is slot 8 of chunk 1.
            int chunkIndex = row / 8192;
            int rowIndex = row % 8192;
            if (this.chunks.length > chunkIndex && this.chunks[chunkIndex] != null && this.chunks[chunkIndex].byteValues.length > rowIndex && this.chunks[chunkIndex].byteValues[rowIndex] != 0 && this.chunks[chunkIndex].firstShorts[rowIndex] != -1) {
                return true;
            }
        }

        return isDirty;
    }

    public CellColumn copy() {
        CellColumn result = new CellColumn();
        result.chunks = new PackedCellData[this.chunks.length];

        for(int i = 0; i < this.chunks.length; ++i) {
            result.chunks[i] = this.copyChunk(i);
        }

        return result;
    }

    /**
     * Inserting past the row after the last filled one is ignored. The template is the normalized
     * cell just above index, or row 0 when index is 0.
     */
    public void insertRows(int index, int numRows) {
        if (index <= this.lastFilledRow() + 1) {
            PackedCellData dataToPush = this.getCellData(Math.max(index - 1, 0));
            this.insertCells(index, numRows, dataToPush);
        }
    }
}
