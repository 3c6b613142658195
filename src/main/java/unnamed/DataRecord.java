/*
 * A Coordinate with an int of flags that can be reset, copied, merged, compared and written or
 * read as three big-endian ints.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DataRecord extends Coordinate implements Persistable {

    public int flags;

    public DataRecord() {
    }

    @Override
    public void reset() {
        super.reset();
        flags = 0;
    }

    public void copyFrom(DataRecord src) {
        super.copyFrom(src);
        flags = src.flags;
    }

    public void mergeFrom(DataRecord src, boolean isDeltaMerge) {
        // Bit 1 of this record's flags locks x and bit 2 locks y. An unlocked field takes the
        // source value, but a delta merge takes it only when the source has the same bit set.
        // Example: flags 0 and src.flags 1 in a delta merge copy x but not y.
        if (((flags & 1) == 0) && (!isDeltaMerge || ((src.flags & 1) != 0))) {
            x = src.x;
        }
        if (((flags & 2) == 0) && (!isDeltaMerge || ((src.flags & 2) != 0))) {
            y = src.y;
        }
    }

    @Override
    public void readFrom(DataInput input) throws IOException {
        // Reset first so base-class state other than x and y goes back to its defaults before the
        // stream fills flags, x and y.
        reset();
        flags = input.readInt();
        x = input.readInt();
        y = input.readInt();
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        output.writeInt(flags);
        output.writeInt(x);
        output.writeInt(y);
    }

    @Override
    public DataRecord clone() {
        DataRecord dst = new DataRecord();
        dst.copyFrom(this);
        return dst;
    }

    public int getSize() {
        // Three ints of four bytes each, matching the 12 bytes writeTo emits.
        return 3 * 4;
    }

    @Override
    public boolean equals(Object obj) {
        // The argument is cast, so it must be a DataRecord; equality needs the same position via
        // isSameAs and identical flags.
        DataRecord x = (DataRecord) obj;
        return isSameAs(x) && (flags == x.flags);
    }

}
