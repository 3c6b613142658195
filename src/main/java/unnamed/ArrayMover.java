/*
 * Opens or closes a gap inside a buffer's backing array by shifting the bytes that follow it, then
 * moves the end and the cursor so that the cursor stays on the same data.
 */
package unnamed;

public class ArrayMover {
    /**
     * Example: with limit 10, inserting 3 at 4 raises the limit to 13 and moves the 6 bytes at
     * 4..9 to 7..12. A cursor at 6 moves to 9, and a cursor at or before 4 stays where it is.
     */
    public static void insertSpace(EndianByteBuffer buffer, int position, int length) {
        int current = buffer.getPosition();
        buffer.setLimit(buffer.getLimit() + length);
        copyRange(buffer, position + length, position, buffer.getLimit() - length - position);
        buffer.setPosition(current <= position ? current : current + length);
    }

    public static void copyRange(EndianByteBuffer buffer, int dest, int src, int length) {
        // System.arraycopy copies correctly even when source and destination overlap in the same
        // array, and both directions of shift rely on that.
        System.arraycopy(buffer.getBuffer(), src, buffer.getBuffer(), dest, length);
    }

    /**
     * Follows the same steps as the EndianByteBuffer overload, with setPosition and truncate in
     * the places of setLimit and setPosition.
     */
    public static void insertSpace(DataBuffer buffer, int position, int length) {
        int current = buffer.getPosition();
        buffer.setPosition(buffer.getLimit() + length);
        copyRange(buffer, position + length, position, buffer.getLimit() - length - position);
        buffer.truncate(current <= position ? current : current + length);
    }

    public static void copyRange(DataBuffer buffer, int dest, int src, int length) {
        System.arraycopy(buffer.getBuffer(), src, buffer.getBuffer(), dest, length);
    }

    /**
     * Example: with limit 10, removing 3 at 4 shifts the 3 bytes at 7..9 down to 4..6 and sets the
     * limit to 7. A cursor at 8 becomes 5, a cursor inside the removed range (say 5) goes to 4,
     * and a cursor at 2 stays.
     */
    public static void removeRange(EndianByteBuffer buffer, int position, int length) {
        int current = buffer.getPosition();
        copyRange(buffer, position, position + length, buffer.getLimit() - length - position);
        buffer.setLimit(buffer.getLimit() - length);
        int pos = position;
        if (current >= position + length)
            pos = current - length;
        else if (current <= position)
            pos = current;
        buffer.setPosition(pos);
    }

    public static void removeRange(DataBuffer buffer, int position, int length) {
        int current = buffer.getPosition();
        copyRange(buffer, position, position + length, buffer.getLimit() - length - position);
        buffer.setPosition(buffer.getLimit() - length);
        int pos = position;
        if (current >= position + length)
            pos = current - length;
        else if (current <= position)
            pos = current;
        buffer.truncate(pos);
    }
}
