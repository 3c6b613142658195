/*
 * Caches up to eight payloads keyed by three ints and a float, in a fixed array of reused
 * DrawState slots. A lookup hit moves to the front and store overwrites the last slot, so the
 * least recently used entry is the one replaced.
 */
package unnamed;

// Eight entries, most recently used first.
class EntryCache
{
    DrawState[] entries;

    Object lookup(final int keyA, final int keyB, final int keyC, final float floatKey) {
        Object value = null;
        for (int i = 0; i < 8; ++i) {
            final DrawState drawState = entries[i];
            // A slot matches only when it holds a payload and all four keys are equal; the float
            // is compared with ==, so NaN never matches.
            if (null != drawState.payload && drawState.first == keyA && drawState.second == keyB && drawState.third == keyC && drawState.scale == floatKey) {
                for (int j = i; j > 0; --j) {
                    entries[j] = entries[j - 1];
                }
                entries[0] = drawState;
                value = drawState.payload;
                break;
            }
        }
        return value;
    }

    void reset() {
        for (int i = 0; i < 8; ++i) {
            entries[i].reset();
        }
    }

    /**
     * keyA is the last parameter but is stored as lookup's first key.
     */
    void store(final int keyB, final int keyC, final float floatKey, final Object value, final int keyA) {
        // the last entry is reused and moved to the front
        final DrawState drawState = entries[7];
        drawState.first = keyA;
        drawState.third = keyC;
        drawState.second = keyB;
        drawState.payload = value;
        drawState.scale = floatKey;
        for (int i = 7; i > 0; --i) {
            entries[i] = entries[i - 1];
        }
        entries[0] = drawState;
    }

    {
        entries = new DrawState[8];
        for (int i = 0; i < 8; ++i) {
            entries[i] = new DrawState();
        }
    }
}
