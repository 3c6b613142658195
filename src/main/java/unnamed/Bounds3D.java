/*
 * Axis-aligned integer box in three dimensions with inclusive min and max corners and two flag
 * words. union grows the box to cover another box, and intersectWith shrinks it to the overlap.
 * contains, getHeight and getDepth all count both ends as inside. The flag tests each check one
 * bit of a flag word and return true when that bit is zero.
 */
package unnamed;

public class Bounds3D {

    public int minX;
    public int minY;
    public int minZ;
    public int flagsA;

    public int maxX;
    public int maxY;
    public int maxZ;
    public int flagsB;

    /**
     * Only the six coordinates are widened; both flag words keep this box's values.
     */
    public void union(Bounds3D other) {
        minX = Math.min(minX, other.minX);
        maxX = Math.max(maxX, other.maxX);
        minY = Math.min(minY, other.minY);
        maxY = Math.max(maxY, other.maxY);
        minZ = Math.min(minZ, other.minZ);
        maxZ = Math.max(maxZ, other.maxZ);
    }

    public boolean isFlagAClear() {
        boolean result = false;

        if ((flagsA & 0x01) == 0) {
            result = true;
        }

        return result;
    }

    /**
     * Inclusive on every axis: with minX 0 and maxX 4, x equal to 4 is inside and 5 is not.
     */
    public boolean contains(int x, int y, int z) {
        boolean result = false;

        if (x >= minX && x <= maxX &&
            y >= minY && y <= maxY &&
            z >= minZ && z <= maxZ) {
            result = true;
        }

        return result;
    }

    public boolean isFlagBClear() {
        boolean result = false;

        if ((flagsA & 0x02) == 0) {
            result = true;
        }

        return result;
    }

    /**
     * Shrinks these bounds to their overlap with the given bounds.
     * Returns false and leaves the bounds unchanged when they do not overlap.
     */
    public boolean intersectWith(Bounds3D other) {
        boolean result = false;

        // Touching faces count as overlap: maxX 5 against other.minX 5 passes and leaves a box one
        // cell wide on x.
        if (maxY >= other.minY && minY <= other.maxY &&
            maxZ >= other.minZ && minZ <= other.maxZ &&
            maxX >= other.minX && minX <= other.maxX) {

            minX = Math.max(minX, other.minX);
            maxX = Math.min(maxX, other.maxX);

            minY = Math.max(minY, other.minY);
            maxY = Math.min(maxY, other.maxY);

            minZ = Math.max(minZ, other.minZ);
            maxZ = Math.min(maxZ, other.maxZ);

            result = true;
        }

        return result;
    }

    public boolean isFlagCClear() {
        boolean result = false;

        if ((flagsB & 0x01) == 0) {
            result = true;
        }

        return result;
    }

    public boolean isFlagDClear() {
        boolean result = false;

        if ((flagsB & 0x02) == 0) {
            result = true;
        }

        return result;
    }

    public int getHeight() {
        int result = 0;
        // The +1 counts both ends, so minY 3 and maxY 3 give a height of 1.
        result = maxY - minY + 1;
        return result;
    }

    public int getDepth() {
        int result = 0;
        result = maxZ - minZ + 1;
        return result;
    }

    /**
     * True only when the box spans one value on each axis and both flag words hold the same value.
     */
    public boolean isSingleCell() {
        boolean result = false;

        if (minX == maxX &&
            minZ == maxZ &&
            minY == maxY &&
            flagsA == flagsB) {
            result = true;
        }

        return result;
    }
}
