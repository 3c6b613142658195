package unnamed;

// Tracks property changes of a format and bounds state and serializes the set properties to a stream
public class PropertyTracker {
    // Captured format state (shade flag and borders)
    private CellFormatState cellFormat;

    // Bitmask of properties found different from the first captured state
    private int changedMask;
    // Bitmask of properties that hold a set value; these are serialized
    private int valueMask;
    // Labels taken from the range entries
    private String[] labels;
    // Stored integer values
    private int[] values;

    // True after first state captured
    private boolean initialized;

    // Captured bounds state; rowEnd also holds the style bits
    private CellBounds cellBounds;

    // Mask for the style bits (bits 7-10)
    private static final int TRACKER_STYLE_MASK = 0x780;

    // Tracking bits for the bounds fields and style bits
    private static final int TRACKER_BIT_STYLE_LOW = 0x10;
    private static final int TRACKER_BIT_STYLE_BIT2 = 0x20;
    private static final int TRACKER_BIT_STYLE_MASK = 0x40;
    private static final int TRACKER_BIT_STYLE_BIT3 = 0x80;
    private static final int TRACKER_BIT_ROW = 0x100;
    private static final int TRACKER_BIT_WIDTH = 0x200;
    private static final int TRACKER_BIT_COLUMN_END = 0x400;
    /**
     * Right border uses 0x800, not the next free bit; the plain bits 1, 2, 4 and 8 mark shade,
     * left, top and bottom.
     */
    private static final int TRACKER_BIT_BORDER_RIGHT = 0x800;

    // Constructor: initialize cell format and bounds tracking
    public PropertyTracker() {
        // The tracker holds its own state objects and track fills them through copyFrom, so it
        // never keeps the caller's objects.
        this.cellFormat = new CellFormatState();
        this.cellBounds = new CellBounds();
    }

    // Set width, stored multiplied by 20
    public void setWidth(double pointSize) {
        // Example: 12.5 gives 250. The cast truncates toward zero, so 12.51 also gives 250, and
        // getWidth then returns 12.5.
        this.cellBounds.column = (int) (pointSize * 20.0);
        // An explicit value overrides a detected difference: the changed bit is cleared and the
        // value bit is set. Every setter follows this rule.
        this.changedMask &= ~TRACKER_BIT_WIDTH;
        this.valueMask |= TRACKER_BIT_WIDTH;
    }

    // Serialize set properties to output stream
    public void write(DataBuffer dataBuffer) {
        // The mask goes first. read() takes fields in exactly this order, right border between top
        // and bottom, so the two sequences must stay in step.
        dataBuffer.writeInt(this.valueMask);
        if ((this.valueMask & 1) != 0) {
            dataBuffer.writeBoolean(this.isShaded());
        }
        if ((this.valueMask & 2) != 0) {
            dataBuffer.writeInt(this.getBorderLeft());
        }
        if ((this.valueMask & 4) != 0) {
            dataBuffer.writeInt(this.getBorderTop());
        }
        if ((this.valueMask & TRACKER_BIT_BORDER_RIGHT) != 0) {
            dataBuffer.writeInt(this.getBorderRight());
        }
        if ((this.valueMask & 8) != 0) {
            dataBuffer.writeInt(this.getBorderBottom());
        }
        if ((this.valueMask & TRACKER_BIT_STYLE_LOW) != 0) {
            dataBuffer.writeBoolean(this.isStyleBit1());
        }
        if ((this.valueMask & TRACKER_BIT_STYLE_BIT2) != 0) {
            dataBuffer.writeBoolean(this.isStyleBit2());
        }
        if ((this.valueMask & TRACKER_BIT_STYLE_MASK) != 0) {
            dataBuffer.writeInt(this.getStyleBits());
        }
        if ((this.valueMask & TRACKER_BIT_STYLE_BIT3) != 0) {
            dataBuffer.writeBoolean(this.isStyleBit3());
        }
        if ((this.valueMask & TRACKER_BIT_ROW) != 0) {
            dataBuffer.writeInt(this.getRowIndex());
        }
        if ((this.valueMask & TRACKER_BIT_WIDTH) != 0) {
            // Width is written as the divided double, so read() multiplies it by 20 again through
            // setWidth.
            dataBuffer.writeDouble(this.getWidth());
        }
        if ((this.valueMask & TRACKER_BIT_COLUMN_END) != 0) {
            dataBuffer.writeInt(this.getColumnEnd());
        }
    }

    // Track format and bounds state, detect changes for serialization
    public void track(CellFormatState cellFormat, CellBounds cellBounds) {
        // The first call only takes a snapshot. Later calls compare against it and set changed
        // bits, but never overwrite the border, row or column fields.
        if (!this.initialized) {
            this.cellFormat.copyFrom(cellFormat);
            this.cellBounds.copyFrom(cellBounds);
            this.initialized = true;
        } else {
            // On a mismatch the snapshot bit is forced to 0. The changed bit stays set until a
            // setter clears it.
            if ((this.cellFormat.shade & 1) != (cellFormat.shade & 1)) {
                this.cellFormat.shade &= ~1;
                this.changedMask |= 1;
            }
            if (this.cellFormat.borderLeft != cellFormat.borderLeft) {
                this.changedMask |= 2;
            }
            if (this.cellFormat.borderTop != cellFormat.borderTop) {
                this.changedMask |= 4;
            }
            if (this.cellFormat.borderRight != cellFormat.borderRight) {
                this.changedMask |= TRACKER_BIT_BORDER_RIGHT;
            }
            if (this.cellFormat.borderBottom != cellFormat.borderBottom) {
                this.changedMask |= 8;
            }
            // The flags in rowEnd follow the same rule: clear the snapshot bit and mark the
            // change.
            if ((this.cellBounds.rowEnd & 0x1) != (cellBounds.rowEnd & 0x1)) {
                this.cellBounds.rowEnd &= ~0x1;
                this.changedMask |= TRACKER_BIT_STYLE_LOW;
            }
            if ((this.cellBounds.rowEnd & 0x2) != (cellBounds.rowEnd & 0x2)) {
                this.cellBounds.rowEnd &= ~0x2;
                this.changedMask |= TRACKER_BIT_STYLE_BIT2;
            }
            // The four style bits are compared as one group, so a difference in any of them marks
            // the whole group.
            if ((this.cellBounds.rowEnd & TRACKER_STYLE_MASK) != (cellBounds.rowEnd & TRACKER_STYLE_MASK)) {
                this.cellBounds.rowEnd &= ~TRACKER_STYLE_MASK;
                this.changedMask |= TRACKER_BIT_STYLE_MASK;
            }
            if ((this.cellBounds.rowEnd & 0x4) != (cellBounds.rowEnd & 0x4)) {
                this.cellBounds.rowEnd &= ~0x4;
                this.changedMask |= TRACKER_BIT_STYLE_BIT3;
            }
            if (this.cellBounds.row != cellBounds.row) {
                this.changedMask |= TRACKER_BIT_ROW;
            }
            // Compares the raw stored value, width times 20, so any difference after truncation
            // counts.
            if (this.cellBounds.column != cellBounds.column) {
                this.changedMask |= TRACKER_BIT_WIDTH;
            }
            if (this.cellBounds.columnEnd != cellBounds.columnEnd) {
                this.changedMask |= TRACKER_BIT_COLUMN_END;
            }
        }
    }

    // Set shade flag in format state
    public void setShaded(boolean bit0) {
        if (bit0) {
            this.cellFormat.shade |= 1;
        } else {
            this.cellFormat.shade &= ~1;
        }
        this.changedMask &= ~1;
        this.valueMask |= 1;
    }

    // Store a copy of the first itemCount values
    public void setValues(int[] sourceArray, int itemCount) {
        // Zero gives an empty array. A count larger than the source throws
        // ArrayIndexOutOfBoundsException, and a negative count throws NegativeArraySizeException.
        this.values = new int[itemCount];
        for (int i = 0; i < itemCount; ++i) {
            this.values[i] = sourceArray[i];
        }
    }

    // Store label strings of the first rangeCount ranges
    public void setLabels(RangeInfo[] rangeArray, int rangeCount) {
        // The label count here is the bound that setRowIndex checks against. A null entry within
        // rangeCount throws NullPointerException.
        this.labels = new String[rangeCount];
        for (int j = 0; j < rangeCount; ++j) {
            this.labels[j] = rangeArray[j].label;
        }
    }

    // Check if specific property has changed
    public boolean isChanged(int propertyIndex) {
        // Takes a bit mask, not an index. A mask with several bits returns true if any of them
        // changed.
        return (this.changedMask & propertyIndex) != 0;
    }

    // Get stored label array
    public String[] getLabels() {
        return this.labels;
    }

    // Set left border in format state
    public void setBorderLeft(int borderWidth) {
        this.cellFormat.borderLeft = borderWidth;
        this.changedMask &= ~2;
        this.valueMask |= 2;
    }

    // Deserialize properties from stream
    public void read(DataBuffer dataBuffer) {
        try {
            // Must read in the same order as write(). Setters run as each field is read, so fields
            // read before a failure stay set.
            int flagMask = dataBuffer.readInt();
            if ((flagMask & 1) != 0) {
                this.setShaded(dataBuffer.readBoolean());
            }
            if ((flagMask & 2) != 0) {
                this.setBorderLeft(dataBuffer.readInt());
            }
            if ((flagMask & 4) != 0) {
                this.setBorderTop(dataBuffer.readInt());
            }
            if ((flagMask & TRACKER_BIT_BORDER_RIGHT) != 0) {
                this.setBorderRight(dataBuffer.readInt());
            }
            if ((flagMask & 8) != 0) {
                this.setBorderBottom(dataBuffer.readInt());
            }
            if ((flagMask & TRACKER_BIT_STYLE_LOW) != 0) {
                this.setStyleBit1(dataBuffer.readBoolean());
            }
            if ((flagMask & TRACKER_BIT_STYLE_BIT2) != 0) {
                this.setStyleBit2(dataBuffer.readBoolean());
            }
            if ((flagMask & TRACKER_BIT_STYLE_MASK) != 0) {
                this.setStyleBits(dataBuffer.readInt());
            }
            if ((flagMask & TRACKER_BIT_STYLE_BIT3) != 0) {
                this.setStyleBit3(dataBuffer.readBoolean());
            }
            if ((flagMask & TRACKER_BIT_ROW) != 0) {
                // The row passes through setRowIndex's range check, which only uses the labels
                // bound if setLabels ran before read.
                this.setRowIndex(dataBuffer.readInt());
            }
            if ((flagMask & TRACKER_BIT_WIDTH) != 0) {
                this.setWidth(dataBuffer.readDouble());
            }
            if ((flagMask & TRACKER_BIT_COLUMN_END) != 0) {
                this.setColumnEnd(dataBuffer.readInt());
            }
        } catch (Throwable throwable) {
            // Any failure, including a truncated stream, surfaces as PlaybackException.
            throw new PlaybackException(throwable);
        }
    }

    // Apply tracked properties to format and bounds states
    public void apply(CellFormatState cellFormat, CellBounds cellBounds) {
        // Only fields whose value bit is set reach the caller's objects; the rest keep their
        // values. changedMask is not consulted here.
        if ((this.valueMask & 1) != 0) {
            if ((this.cellFormat.shade & 1) != 0) {
                cellFormat.shade |= 1;
            } else {
                cellFormat.shade &= ~1;
            }
        }
        if ((this.valueMask & 2) != 0) {
            cellFormat.borderLeft = this.cellFormat.borderLeft;
        }
        if ((this.valueMask & 4) != 0) {
            cellFormat.borderTop = this.cellFormat.borderTop;
        }
        if ((this.valueMask & TRACKER_BIT_BORDER_RIGHT) != 0) {
            cellFormat.borderRight = this.cellFormat.borderRight;
        }
        if ((this.valueMask & 8) != 0) {
            cellFormat.borderBottom = this.cellFormat.borderBottom;
        }
        if ((this.valueMask & TRACKER_BIT_STYLE_LOW) != 0) {
            if ((this.cellBounds.rowEnd & 0x1) != 0) {
                cellBounds.rowEnd |= 0x1;
            } else {
                cellBounds.rowEnd &= ~0x1;
            }
        }
        if ((this.valueMask & TRACKER_BIT_STYLE_BIT2) != 0) {
            if ((this.cellBounds.rowEnd & 0x2) != 0) {
                cellBounds.rowEnd |= 0x2;
            } else {
                cellBounds.rowEnd &= ~0x2;
            }
        }
        if ((this.valueMask & TRACKER_BIT_STYLE_MASK) != 0) {
            // Clears the group first, so the caller's style bits are replaced as a whole, not
            // merged.
            cellBounds.rowEnd &= ~TRACKER_STYLE_MASK;
            cellBounds.rowEnd |= this.cellBounds.rowEnd & TRACKER_STYLE_MASK;
        }
        if ((this.valueMask & TRACKER_BIT_STYLE_BIT3) != 0) {
            if ((this.cellBounds.rowEnd & 0x4) != 0) {
                cellBounds.rowEnd |= 0x4;
            } else {
                cellBounds.rowEnd &= ~0x4;
            }
        }
        if ((this.valueMask & TRACKER_BIT_ROW) != 0) {
            cellBounds.row = this.cellBounds.row;
        }
        if ((this.valueMask & TRACKER_BIT_WIDTH) != 0) {
            cellBounds.column = this.cellBounds.column;
        }
        if ((this.valueMask & TRACKER_BIT_COLUMN_END) != 0) {
            cellBounds.columnEnd = this.cellBounds.columnEnd;
        }
    }

    // Set style bit 1 (bit 0 of rowEnd)
    public void setStyleBit1(boolean bit0) {
        if (bit0) {
            this.cellBounds.rowEnd |= 1;
        } else {
            this.cellBounds.rowEnd &= ~1;
        }
        this.changedMask &= ~TRACKER_BIT_STYLE_LOW;
        this.valueMask |= TRACKER_BIT_STYLE_LOW;
    }

    // Check if shade flag is set
    public boolean isShaded() {
        return (this.cellFormat.shade & 1) != 0;
    }

    // Get left border value
    public int getBorderLeft() {
        return this.cellFormat.borderLeft;
    }

    // Set top border value
    public void setBorderTop(int val) {
        this.cellFormat.borderTop = val;
        this.changedMask &= ~4;
        this.valueMask |= 4;
    }

    // Set style bit 2 (bit 1 of rowEnd)
    public void setStyleBit2(boolean bit0) {
        if (bit0) {
            this.cellBounds.rowEnd |= 0x2;
        } else {
            this.cellBounds.rowEnd &= ~0x2;
        }
        this.changedMask &= ~TRACKER_BIT_STYLE_BIT2;
        this.valueMask |= TRACKER_BIT_STYLE_BIT2;
    }

    // Get top border value
    public int getBorderTop() {
        return this.cellFormat.borderTop;
    }

    // Set right border value
    public void setBorderRight(int val) {
        this.cellFormat.borderRight = val;
        this.changedMask &= ~TRACKER_BIT_BORDER_RIGHT;
        this.valueMask |= TRACKER_BIT_BORDER_RIGHT;
    }

    // Set style bit 3 (bit 2 of rowEnd)
    public void setStyleBit3(boolean bit0) {
        if (bit0) {
            this.cellBounds.rowEnd |= 4;
        } else {
            this.cellBounds.rowEnd &= ~4;
        }
        this.changedMask &= ~TRACKER_BIT_STYLE_BIT3;
        this.valueMask |= TRACKER_BIT_STYLE_BIT3;
    }

    // Get right border value
    public int getBorderRight() {
        return this.cellFormat.borderRight;
    }

    // Set bottom border value
    public void setBorderBottom(int val) {
        this.cellFormat.borderBottom = val;
        this.changedMask &= ~8;
        this.valueMask |= 8;
    }

    // Get bottom border value
    public int getBorderBottom() {
        return this.cellFormat.borderBottom;
    }

    // Set style bits (bits 7-10 of rowEnd)
    public void setStyleBits(int mask) {
        this.cellBounds.rowEnd &= ~TRACKER_STYLE_MASK;
        // Bits outside 0x780 are dropped, e.g. 0x7FF stores 0x780. Callers pass the bits already
        // in position, not shifted down.
        this.cellBounds.rowEnd |= mask & TRACKER_STYLE_MASK;
        this.changedMask &= ~TRACKER_BIT_STYLE_MASK;
        this.valueMask |= TRACKER_BIT_STYLE_MASK;
    }

    // Set row index bounds field; an index outside the labels becomes 0
    public void setRowIndex(int idx) {
        // With labels null only negative values are reset. With 3 labels, 3 becomes 0 while 2 is
        // kept.
        if (idx < 0 || (this.labels != null && idx >= this.labels.length)) {
            idx = 0;
        }
        this.cellBounds.row = idx;
        this.changedMask &= ~TRACKER_BIT_ROW;
        this.valueMask |= TRACKER_BIT_ROW;
    }

    // Check if style bit 1 is set
    public boolean isStyleBit1() {
        return (this.cellBounds.rowEnd & 1) != 0;
    }

    // Set column end bounds field
    public void setColumnEnd(int colEnd) {
        this.cellBounds.columnEnd = colEnd;
        this.changedMask &= ~TRACKER_BIT_COLUMN_END;
        this.valueMask |= TRACKER_BIT_COLUMN_END;
    }

    // Check if style bit 2 is set
    public boolean isStyleBit2() {
        return (this.cellBounds.rowEnd & 2) != 0;
    }

    // Get style bits mask
    public int getStyleBits() {
        // Returned in place, not shifted: bits 7 and 8 set gives 0x180.
        return this.cellBounds.rowEnd & TRACKER_STYLE_MASK;
    }

    // Check if style bit 3 is set
    public boolean isStyleBit3() {
        return (this.cellBounds.rowEnd & 4) != 0;
    }

    // Get row index value
    public int getRowIndex() {
        return this.cellBounds.row;
    }

    // Get width (stored value / 20.0)
    public double getWidth() {
        return (double) this.cellBounds.column / 20.0;
    }

    // Get column end value
    public int getColumnEnd() {
        return this.cellBounds.columnEnd;
    }
}
