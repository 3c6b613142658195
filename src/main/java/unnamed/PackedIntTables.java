/*
 * Holds four int lists, three from TripleState plus pendingState. It writes them to a DataBuffer
 * as runs of ints, each run headed by its count, and reads them back from a RecordReader in the
 * same fixed order. Reading clears the lists first and wraps any failure in CodedException.
 * copyFrom, copy and contentEquals cover all four lists.
 */
package unnamed;

public class PackedIntTables extends TripleState implements Payload {

    public IntVector pendingState = new IntVector();

    public void clearAll() {
        this.firstValues.setSize(0);
        this.secondValues.setSize(0);
        this.thirdValues.setSize(0);
        this.pendingState.setSize(0);
    }

    @Override
    public void handleEvent(DataBuffer buffer) {
        // The layout is count and then values, for first, second, third and pending in that order;
        // sizes 2, 0, 1, 0 write 4 + 8 + 4 + 4 + 4 + 4 = 28 bytes, and the read side must match
        // this order.
        buffer.writeInt(this.firstValues.size());
        for (int i = 0; i < this.firstValues.size(); ++i) {
            buffer.writeInt(this.firstValues.elementAt(i));
        }

        buffer.writeInt(this.secondValues.size());
        for (int i = 0; i < this.secondValues.size(); ++i) {
            buffer.writeInt(this.secondValues.elementAt(i));
        }

        buffer.writeInt(this.thirdValues.size());
        for (int i = 0; i < this.thirdValues.size(); ++i) {
            buffer.writeInt(this.thirdValues.elementAt(i));
        }

        buffer.writeInt(this.pendingState.size());
        for (int i = 0; i < this.pendingState.size(); ++i) {
            buffer.writeInt(this.pendingState.elementAt(i));
        }

    }

    @Override
    public void handleEvent(RecordReader reader) {
        DataBuffer buffer = new DataBuffer();
        try {
            this.clearAll();
            // Each list takes two decodes: four bytes for its count, then count * 4 bytes for its
            // values.
            reader.decodeAt(buffer, 4, true);
            this.firstValues.setSize(checkCount(buffer.readInt()));
            reader.decodeAt(buffer, this.firstValues.size() * 4, true);

            for(int i = 0; i < this.firstValues.size(); ++i) {
                this.firstValues.setElementAt(buffer.readInt(), i);
            }

            reader.decodeAt(buffer, 4, true);
            this.secondValues.setSize(checkCount(buffer.readInt()));
            reader.decodeAt(buffer, this.secondValues.size() * 4, true);

            for(int i = 0; i < this.secondValues.size(); ++i) {
                this.secondValues.setElementAt(buffer.readInt(), i);
            }

            reader.decodeAt(buffer, 4, true);
            this.thirdValues.setSize(checkCount(buffer.readInt()));
            reader.decodeAt(buffer, this.thirdValues.size() * 4, true);

            for(int i = 0; i < this.thirdValues.size(); ++i) {
                this.thirdValues.setElementAt(buffer.readInt(), i);
            }

            reader.decodeAt(buffer, 4, true);
            this.pendingState.setSize(checkCount(buffer.readInt()));
            reader.decodeAt(buffer, this.pendingState.size() * 4, true);

            for(int i = 0; i < this.pendingState.size(); ++i) {
                this.pendingState.setElementAt(buffer.readInt(), i);
            }
        } catch (Throwable e) {
            throw new CodedException(e);
        }
    }

    private static int checkCount(int count) {
        // Integer.MAX_VALUE / 4 is the largest count whose byte size, count * 4, still fits in an
        // int for the next decodeAt; a negative count is rejected as well.
        if (count < 0 || count > Integer.MAX_VALUE / 4) {
            throw new IllegalArgumentException("Invalid element count: " + count);
        }
        return count;
    }

    public void copyFrom(PackedIntTables source) {
        super.copyFrom(source);
        // The list is sized before copyInto fills its data array.
        this.pendingState.setSize(source.pendingState.size());
        source.pendingState.copyInto(this.pendingState.getData());
    }

    public PackedIntTables copy() {
        PackedIntTables copy = new PackedIntTables();
        copy.copyFrom(this);
        return copy;
    }

    public boolean contentEquals(PackedIntTables other) {
        boolean result = false;
        int count = this.firstValues.size();
        // Only the sizes of the first lists are compared; the loop then checks the element at each
        // index in all four lists, and two empty objects count as equal.
        if (count == other.firstValues.size()) {
            result = true;
            for(int i = 0; i < count; ++i) {
                if (this.firstValues.elementAt(i) != other.firstValues.elementAt(i) || this.secondValues.elementAt(i) != other.secondValues.elementAt(i) || this.thirdValues.elementAt(i) != other.thirdValues.elementAt(i) || this.pendingState.elementAt(i) != other.pendingState.elementAt(i)) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }
}
