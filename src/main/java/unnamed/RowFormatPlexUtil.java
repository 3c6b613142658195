/*
 * Static helpers over a run-length row table. offsets holds run boundaries, so run i covers rows
 * offsets[i] to offsets[i + 1] - 1. buffer holds one six-byte record per run at i * 6, with shorts
 * at bytes 0, 2 and 4. Lookups find a row's run with findSlot and read its record; edits copy a
 * record, change one short and store it for a row range with writeSlot. Bit 0x20 of the short at
 * byte 4 marks hidden runs, and WorkbookModel.saveState is used as one past the last row.
 */
package unnamed;

public class RowFormatPlexUtil extends OffsetTableOps {
    /**
     * Mask used by getRowStyleIndex. At the default -1 it keeps the sign-extended short. After
     * setNoValue(0xFFFF), other values read unsigned while 0xFFFF still maps to -1.
     */
    private static int noValue = -1;

    public static int getRowStyleIndex(IntVector offsets, EndianByteBuffer buffer, int row) {
        int slot = findSlot(offsets, buffer, row);
        buffer.setPosition(slot * 6 + 2);
        int value = buffer.readShort() & noValue;
        if (value == (-1 & noValue)) {
            value = -1;
        }
        return value;
    }

    public static int getXfIndex(IntVector offsets, EndianByteBuffer buffer, int row) {
        int slot = findSlot(offsets, buffer, row);
        // Reads the short at byte 0 of the run's record, the field writeRowEntry fills from its
        // height argument.
        buffer.setPosition(slot * 6);
        return buffer.readShort();
    }

    /**
     * Adds the scaled heights of count rows starting at row, one run at a time. Each run adds its
     * byte-0 short times scale, rounded half up, times the rows it covers; runs with bit 0x20 add
     * nothing. With boundaries 0, 5, 10, row 3 and count 4, two rows come from run 0 and two from
     * run 1. A count of 0 returns 0.
     */
    public static int sumVisibleHeights(IntVector offsets, EndianByteBuffer buffer, int row, int count, float scale) {
        int total = 0;
        int[] values = offsets.getData();
        int index = findSlot(offsets, buffer, row);
        int repeat = Math.min(values[index + 1] - row, count);
        if (count != 0) {
            do {
                buffer.setPosition(index * 6);
                short height = buffer.readShort();
                buffer.skipBytes(2);
                short flags = buffer.readShort();
                if ((flags & 0x20) == 0) {
                    total += (int) (height * scale + 0.5) * repeat;
                }
                count -= repeat;
                if (count > 0) {
                    index++;
                    repeat = Math.min(values[index + 1] - values[index], count);
                }
            } while (count > 0);
        }
        return total;
    }

    /**
     * Scans forward from row's run for a match: a run whose byte-2 short is not -1 and whose
     * formats entry has shade bit 0 clear, or whose short is -1 when invert is set. Returns row if
     * its own run matches, otherwise the first row of the later matching run. Returns
     * WorkbookModel.saveState when the scan reaches the end.
     */
    public static int findNextRowMatching(IntVector offsets, EndianByteBuffer buffer, int row, CellFormatState[] formats, boolean invert) {
        int value = WorkbookModel.saveState;
        int end = offsets.size() - 1;
        int start = findSlot(offsets, buffer, row);
        int index = start;
        while (index < end) {
            value = offsets.elementAt(index);
            buffer.setPosition(index * 6 + 2);
            int xfIndex = buffer.readShort();
            if (xfIndex != -1) {
                if ((formats[xfIndex].shade & 1) == 0) {
                    break;
                }
            } else if (invert) {
                break;
            }
            index++;
        }
        if (index == end) {
            row = WorkbookModel.saveState;
            return row;
        }
        if (index != start) {
            row = value;
        }
        return row;
    }

    public static void setNoValue(int value) {
        noValue = value;
    }

    /**
     * Deletes boundary index, joining runs index - 1 and index in offsets, then calls clearBlock
     * for index - 1 with the record size.
     */
    private static void truncateRows(IntVector offsets, EndianByteBuffer buffer, int recordSize, int index) {
        offsets.removeElementAt(index);
        clearBlock(offsets, buffer, recordSize, index - 1);
    }

    /**
     * Packs height, xfIndex and flags big-endian into one six-byte record and stores it for rows
     * row up to endRow, exclusive, as the single-row callers pass row + 1.
     */
    public static void writeRowEntry(IntVector offsets, EndianByteBuffer buffer, int row, int endRow, int height, int xfIndex, int flags) {
        byte[] bytes = new byte[6];
        ByteUtils.writeShortBE(height, bytes, 0);
        ByteUtils.writeShortBE(xfIndex, bytes, 2);
        ByteUtils.writeShortBE(flags, bytes, 4);
        writeSlot(offsets, buffer, row, endRow, bytes);
    }

    public static void setRowXfIndex(FormatOptions formatOptions, int row, int xfIndex) {
        IntVector offsets = formatOptions.heightAttr;
        EndianByteBuffer buffer = formatOptions.heightStream;
        int slot = findSlot(offsets, buffer, row);
        byte[] bytes = new byte[6];
        buffer.setPosition(slot * 6);
        // The whole record is copied first, so the run's byte-0 and flag shorts carry over to the
        // row's new record.
        buffer.readBytes(bytes);
        ByteUtils.writeShortBE(xfIndex, bytes, 2);
        formatOptions.startRow = Math.max(formatOptions.startRow, row);
        writeSlot(offsets, buffer, row, row + 1, bytes);
    }

    public static void setRowHeight(FormatOptions formatOptions, int row, int height, int flags) {
        IntVector offsets = formatOptions.heightAttr;
        EndianByteBuffer buffer = formatOptions.heightStream;
        int slot = findSlot(offsets, buffer, row);
        byte[] bytes = new byte[6];
        // Heights above 8190 are stored as 8190, so 9000 becomes 8190; the byte-2 short keeps the
        // run's value.
        int clamped = height > 8190 ? 8190 : height;
        buffer.setPosition(slot * 6);
        buffer.readBytes(bytes);
        ByteUtils.writeShortBE(clamped, bytes, 0);
        ByteUtils.writeShortBE(flags, bytes, 4);
        writeSlot(offsets, buffer, row, row + 1, bytes);
        formatOptions.startRow = Math.max(formatOptions.startRow, row);
    }

    /**
     * Cuts rows row to endRow, inclusive, out of the table: boundaries inside the span are removed
     * and later boundaries move down by the rows cut. With prioritize set, a trailing run of
     * (minHeight, activeSheet, defaultHeight) is then extended or appended so the table again ends
     * at WorkbookModel.saveState.
     */
    public static void setRowsHidden(FormatOptions formatOptions, int row, int endRow, boolean prioritize) {
        IntVector offsets = formatOptions.heightAttr;
        EndianByteBuffer buffer = formatOptions.heightStream;
        int firstSlot = findSlot(offsets, buffer, row);
        int lastSlot = findSlot(offsets, buffer, endRow);
        int recordSize = 6;
        boolean[] flags = new boolean[2];
        // True when the first affected run starts at row and lies wholly inside the cut, so its
        // closing boundary goes too.
        flags[0] = row == offsets.elementAt(firstSlot) && offsets.elementAt(firstSlot + 1) - offsets.elementAt(firstSlot) <= endRow - row + 1;
        boolean check = offsets.size() > lastSlot + 1 && endRow == offsets.elementAt(lastSlot + 1) - 1 && firstSlot != lastSlot;
        // True when a cut spanning several runs ends on the last row of lastSlot's run or on the
        // table's last row, so lastSlot's closing boundary goes.
        flags[1] = endRow == WorkbookModel.saveState - 1 && firstSlot != lastSlot || check;
        if (flags[1]) {
            truncateRows(offsets, buffer, recordSize, lastSlot + 1);
        }
        // Removing from the highest index down keeps the lower indices still to be removed valid.
        if (lastSlot - firstSlot > 1) {
            for (int i = lastSlot; i > firstSlot + 1; i--) {
                truncateRows(offsets, buffer, recordSize, i);
            }
        }
        if (flags[0]) {
            truncateRows(offsets, buffer, recordSize, firstSlot + 1);
        }
        // Example: boundaries 0, 5, 10, 15 with rows 3 to 12 cut. Boundary 10 is removed, boundary
        // 5 drops by the two rows cut from run 0 to 3, and 15 drops by ten to 5, so old rows 13
        // and 14 become rows 3 and 4.
        for (int i = firstSlot + 1; i <= offsets.size() - 1; i++) {
            if (!flags[0] && i == firstSlot + 1) {
                int end = Math.min(offsets.elementAt(i) - 1, endRow);
                offsets.setElementAt(offsets.elementAt(i) - (end - row + 1), i);
            } else {
                offsets.setElementAt(offsets.elementAt(i) - (endRow - row + 1), i);
            }
        }
        if (prioritize) {
            short value1 = (short) formatOptions.minHeight;
            short value2 = (short) WorkbookModel.activeSheet;
            short value3 = (short) formatOptions.defaultHeight;
            // If the last record already equals the default values, the final boundary just moves
            // to saveState; otherwise a new boundary and record are appended at the buffer's
            // limit.
            if (!(buffer.getLimit() < recordSize)) {
                buffer.setPosition(buffer.getLimit() - recordSize);
                short v1 = buffer.readShort();
                short v2 = buffer.readShort();
                short v3 = buffer.readShort();
                if (v1 == value1 && v2 == value2 && v3 == value3) {
                    offsets.setElementAt(WorkbookModel.saveState, offsets.size() - 1);
                } else {
                    offsets.add(WorkbookModel.saveState);
                    buffer.setPosition(buffer.getLimit());
                    buffer.writeShort(value1);
                    buffer.writeShort(value2);
                    buffer.writeShort(value3);
                }
            } else {
                DebugLog.logWithFlag(false, "No data found in the row format plex.");
            }
        }
    }

    /**
     * Counts the rows of runs flagged 0x20 and sets bit 0x20 of defaultHeight when they exceed
     * half of WorkbookModel.saveState, clearing it otherwise; with saveState 65536, 40000 hidden
     * rows sets it. If the bit changed, startRow rises to the last row of the highest run whose
     * record differs from (minHeight, -1, defaultHeight), and true is returned.
     */
    private static boolean updateOutlineFlags(FormatOptions formatOptions) {
        boolean updated = false;
        IntVector offsets = formatOptions.heightAttr;
        EndianByteBuffer buffer = formatOptions.heightStream;
        int defaultHeight = formatOptions.defaultHeight;
        int hiddenRows = 0;
        for (int i = 0; i < offsets.size() - 1; i++) {
            buffer.setPosition(i * 6 + 4);
            int flags = buffer.readUnsignedShort();
            if ((flags & 0x20) != 0) {
                hiddenRows += offsets.elementAt(i + 1) - offsets.elementAt(i);
            }
        }
        if (hiddenRows > WorkbookModel.saveState / 2) {
            formatOptions.defaultHeight |= 0x20;
        } else {
            formatOptions.defaultHeight &= ~0x20;
        }
        if (formatOptions.defaultHeight != defaultHeight) {
            for (int i = offsets.size() - 2; i >= 0; i--) {
                buffer.setPosition(i * 6);
                short minHeightValue = buffer.readShort();
                short effectiveIndex = buffer.readShort();
                short minHeightDefault = buffer.readShort();
                if (minHeightValue != formatOptions.minHeight || effectiveIndex != -1 || minHeightDefault != formatOptions.defaultHeight) {
                    formatOptions.startRow = Math.max(formatOptions.startRow, offsets.elementAt(i + 1) - 1);
                    break;
                }
            }
            updated = true;
        }
        return updated;
    }

    /**
     * Mirror of findNextRowMatching that scans backward. Returns row when its own run matches,
     * otherwise the last row of the nearest earlier matching run. Returns -1 when none matches or
     * row is -1.
     */
    public static int findPreviousRowMatching(IntVector offsets, EndianByteBuffer buffer, int row, CellFormatState[] formats, boolean invert) {
        int value = -1;
        if (row != -1) {
            int start = findSlot(offsets, buffer, row);
            int index = start;
            while (index >= 0) {
                value = offsets.elementAt(index + 1) - 1;
                buffer.setPosition(index * 6 + 2);
                int xfIndex = buffer.readShort();
                if (xfIndex != -1) {
                    if ((formats[xfIndex].shade & 1) == 0) {
                        break;
                    }
                } else if (invert) {
                    break;
                }
                index--;
            }
            if (index != start) {
                if (index == -1) {
                    row = -1;
                    return row;
                }
                row = value;
            }
        } else {
            row = -1;
        }
        return row;
    }

    public static void setGroupHidden(FormatOptions formatOptions, int startRow, int count, boolean hidden) {
        boolean skipUpdate = false;
        IntVector offsets = formatOptions.heightAttr;
        EndianByteBuffer buffer = formatOptions.heightStream;
        int firstSlot = findSlot(offsets, buffer, startRow);
        int lastSlot = findSlot(offsets, buffer, (startRow + count) - 1);
        byte[] bytes = new byte[6];
        DebugLog.logWithFlag(count > 0, "There are no rows to mark hidden/unhidden in RowFormatPlex::setGroupHiddenStates");
        // Each run overlapping startRow to startRow + count - 1 gets a copy of its record with bit
        // 0x20 set or cleared, written back only for the overlapping rows.
        for (int i = lastSlot; i >= firstSlot; i--) {
            int start = Math.max(offsets.elementAt(i), startRow);
            int end = Math.min(offsets.elementAt(i + 1), startRow + count);
            buffer.setPosition(i * 6);
            buffer.readBytes(bytes);
            int flags = ByteUtils.readShortBE(bytes, 4);
            ByteUtils.writeShortBE(hidden ? flags | 0x20 : flags & ~0x20, bytes, 4);
            writeSlot(offsets, buffer, start, end, bytes);
        }
        // Only groups of more than 100 rows recount hidden rows for the default.
        if (count > 100) {
            // updateOutlineFlags already moves startRow when it changes the default
            skipUpdate = updateOutlineFlags(formatOptions);
        }
        if (!skipUpdate) {
            // Raises startRow to the last affected row, capped at saveState - 1; startRow 10 with
            // count 5 gives at least 14.
            formatOptions.startRow = Math.max(formatOptions.startRow, Math.min(WorkbookModel.saveState, startRow + count) - 1);
        }
    }

    public static boolean isRowHidden(IntVector offsets, EndianByteBuffer buffer, int row) {
        int slot = findSlot(offsets, buffer, row);
        buffer.setPosition(slot * 6);
        buffer.skipBytes(4);
        short flags = buffer.readShort();
        return (flags & 0x20) != 0;
    }

    /**
     * Returns row if its run is visible, else the first row of the next run without bit 0x20, or
     * WorkbookModel.saveState if every later run is hidden.
     */
    public static int findNextVisibleRow(IntVector offsets, EndianByteBuffer buffer, int row) {
        int value = WorkbookModel.saveState;
        int end = offsets.size() - 1;
        int start = findSlot(offsets, buffer, row);
        int index = start;
        while (index < end) {
            value = offsets.elementAt(index);
            buffer.setPosition(index * 6 + 4);
            short flags = buffer.readShort();
            if ((flags & 0x20) == 0) {
                break;
            }
            index++;
        }
        if (index != start) {
            if (index == end) {
                row = WorkbookModel.saveState;
                return row;
            }
            row = value;
        }
        return row;
    }

    /**
     * Returns row if visible, else the last row of the nearest earlier visible run, or -1 when
     * none exists or row is -1.
     */
    public static int findPreviousVisibleRow(IntVector offsets, EndianByteBuffer buffer, int row) {
        int value = -1;
        if (row != -1) {
            int start = findSlot(offsets, buffer, row);
            int index = start;
            while (index >= 0) {
                value = offsets.elementAt(index + 1) - 1;
                buffer.setPosition(index * 6 + 4);
                short flags = buffer.readShort();
                if ((flags & 0x20) == 0) {
                    break;
                }
                index--;
            }
            if (index != start) {
                if (index == -1) {
                    row = -1;
                    return row;
                }
                row = value;
            }
        } else {
            row = -1;
        }
        return row;
    }

    /**
     * Same scan as findNextVisibleRow with the test inverted, stopping at the first run with bit
     * 0x20 set.
     */
    public static int findNextHiddenRow(IntVector offsets, EndianByteBuffer buffer, int row) {
        int value = WorkbookModel.saveState;
        int end = offsets.size() - 1;
        int start = findSlot(offsets, buffer, row);
        int index = start;
        while (index < end) {
            value = offsets.elementAt(index);
            buffer.setPosition(index * 6 + 4);
            short flags = buffer.readShort();
            if ((flags & 0x20) != 0) {
                break;
            }
            index++;
        }
        if (index != start) {
            if (index == end) {
                row = WorkbookModel.saveState;
                return row;
            }
            row = value;
        }
        return row;
    }

    public static boolean isRowExpanded(IntVector offsets, EndianByteBuffer buffer, int row) {
        int slot = findSlot(offsets, buffer, row);
        buffer.setPosition(slot * 6);
        buffer.skipBytes(4);
        short flags = buffer.readShort();
        return (flags & 0x40) == 0;
    }

    /**
     * Returns the whole flag short of the run, not a masked field.
     */
    public static int getOutlineLevel(IntVector offsets, EndianByteBuffer buffer, int row) {
        int slot = findSlot(offsets, buffer, row);
        buffer.setPosition(slot * 6 + 4);
        return buffer.readShort();
    }

    /**
     * Leaves buffer positioned at the start of the run's record so the caller can read it, and
     * returns the run index.
     */
    public static int seekToRow(IntVector offsets, EndianByteBuffer buffer, int row) {
        int slot = findSlot(offsets, buffer, row);
        buffer.setPosition(slot * 6);
        return slot;
    }
}
