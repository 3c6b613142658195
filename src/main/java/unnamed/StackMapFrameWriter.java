/*
 * Keeps a sorted map of int keys to two-byte entries, where the high byte holds a kind in its low
 * five bits and the low byte holds flags. recordFrameType adds start, optional middle and end
 * entries of kinds 19, 20 and 21 for keys that are not yet present. computeOffsets keeps the entry
 * at position getStackSize() keyed by an offset taken from the owner by opcode. rewriteFrames
 * appends each key plus a section base to state.frameOffsets and writes six bytes per entry to
 * state.frameData. removeAt also marks the owner active.
 */
package unnamed;

class StackMapFrameWriter extends SortedIntMap {

    StackMapFrameWriter(PlayerControl control, int capacity) {
        super(control, capacity, 2);
    }

    public void recordFrameType(byte frameKind, int startKey, int middleKey, int endKey) {
        BytePair entry = new BytePair();
        boolean flagged = false;
        // The entry just before startKey decides the end flag: it counts as flagged unless it is a
        // plain kind-21 entry; high 21 with low 0 is not flagged, while high 19 is.
        int previous = lastIndexBefore(startKey);
        if (previous >= 0) {
            readData(previous, entry);
            flagged = (entry.high & 31) != 21 || (entry.low & 64) != 0;
        }

        if (this.stack == null) {
            this.initialize();
        }

        // A negative result encodes the insertion point as -(point) - 1, so -3 means insert at 2;
        // keys that already exist are left as they are.
        int startPosition = this.binarySearch(startKey);
        if (startPosition < 0) {
            entry.high = 19;
            entry.low = 88;
            this.insertEntry(-startPosition - 1, startKey, entry);
        }

        // A negative middleKey means no middle entry is added.
        if (middleKey >= 0) {
            int middlePosition = this.binarySearch(middleKey);
            if (middlePosition < 0) {
                entry.high = 20;
                entry.low = 0;
                this.insertEntry(-middlePosition - 1, middleKey, entry);
            }
        }

        int endPosition = this.binarySearch(endKey);
        if (endPosition < 0) {
            int insertAt = -endPosition - 1;
            entry.high = 21;
            // The end entry carries flag 64 when the entry before the start was flagged.
            if (flagged) {
                entry.low = 64;
            } else {
                entry.low = 0;
            }

            this.insertEntry(insertAt, endKey, entry);
        }

    }

    @Override
    public void removeAt(int index) {
        super.removeAt(index);
        this.owner.setActive(true);
    }

    void computeOffsets() {
        int offset = 0;
        int count = this.getStackSize();
        if (this.stack != null) {
            if (count > 0) {
                // Opcode 16 uses size() + 1 when the owner is ready and code 0 otherwise; the
                // others use their owner code plus 2, and opcodes not listed keep 0.
                switch (this.opcode) {
                    case 16:
                        if (this.owner.isReady()) {
                            offset = this.owner.size() + 1;
                        } else {
                            offset = this.owner.lookupCode(0);
                        }
                        break;
                    case 17:
                        offset = this.owner.lookupCode(2) + 2;
                        break;
                    case 18:
                        offset = this.owner.lookupCode(1) + 2;
                        break;
                    case 19:
                        offset = this.owner.lookupCode(3) + 2;
                        break;
                    case 48:
                        offset = this.owner.lookupCode(4) + 2;
                        break;
                    case 57:
                        offset = this.owner.lookupCode(5) + 2;
                        break;
                    case 59:
                        offset = this.owner.lookupCode(6) + 2;
                }

                // The entry is rewritten only when its key differs from the offset.
                if (this.keyAt(count, (BytePair)null) != offset) {
                    this.setEntry(count, offset, (BytePair)null);
                }
            } else {
                // An empty map releases its storage instead.
                this.release();
            }
        }

    }

    void rewriteFrames(PresentationState state) {
        int frameType = 0;
        // target is where this map's entries begin in the shared offsets list.
        int target = state.frameOffsets.size();
        if (this.buffer != null) {
            int[] keyData = this.stack.getData();
            int count = this.getStackSize();
            int base = 0;
            // each kind adds the lengths of all sections before it
            switch (this.opcode) {
                // With opcode 48 and section counts 5, 2 and 4 for sections 0, 1 and 3, the base
                // is 11.
                case 57:
                    base += this.owner.countOf(4);
                case 48:
                    base += this.owner.countOf(3);
                case 19:
                    base += this.owner.countOf(1);
                case 18:
                    base += this.owner.countOf(0);
                    break;
                default:
                    break;
            }

            // With 3 offsets already present and 2 entries, the list grows to 5 and slots 3 and 4
            // are filled.
            state.frameOffsets.setSize(target + count);
            int[] offsets = state.frameOffsets.getData();

            for(int i = 0; i < count; ++i) {
                offsets[target] = keyData[i] + base;
                ++target;
            }

            // The entry bytes are read from the start, two per entry, in key order.
            this.buffer.seek(0);

            for(int i = 0; i < count; ++i) {
                // Kinds 19, 20 and 21 map to frame types 1, 2 and 3, and any other kind maps to 0.
                switch(this.buffer.readUnsignedByte() & 31) {
                    case 19:
                        frameType = 1;
                        break;
                    case 20:
                        frameType = 2;
                        break;
                    case 21:
                        frameType = 3;
                        break;
                    default:
                        frameType = 0;
                }

                int flags = this.buffer.readUnsignedByte();
                int subType = 0;
                if (frameType == 1) {
                    // For type 1, flags 13, 37 and 88 give subtypes 1, 2 and 3, and other flags
                    // give 0; start entries from recordFrameType carry 88.
                    switch(flags) {
                        case 13:
                            subType = 1;
                            break;
                        case 37:
                            subType = 2;
                            break;
                        case 88:
                            subType = 3;
                    }
                } else if (frameType == 3) {
                    subType = (flags & 64) != 0 ? 1 : 0;
                }

                // A start entry made by recordFrameType, which is kind 19 with flags 88, is
                // written as 1, 3, -1; every other combination except type 1 with subtype 2 gets
                // marker 0.
                int marker = frameType == 1 && (subType == 3 || subType == 2) ? -1 : 0;
                state.frameData.writeByte(frameType);
                state.frameData.writeByte(subType);
                state.frameData.writeInt(marker);
            }

        }
    }
}
