/*
 * Keeps a bit buffer, sixteen-bit code fields, position counters and two byte arrays together as
 * one mutable state; the constructor only allocates the eight-byte window and the sixteen-byte
 * history, and reset() then fills the window from the fixed table, zeroes the history and gives
 * every scalar field its starting value.
 */
package unnamed;

final class CodecState {
    /** Bytes copied into {@link #window} by {@link #reset()}. */
    private static final byte[] seedTable =
            {(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1};

    byte[] window;

    byte[] history;

    int bitBuffer;
    short bitLength;
    short distanceBase;
    short lengthCode;
    short literalCode;
    short extraBits;
    short flags;

    int inputPos;
    int outputPos;
    int windowPos;
    int tableIndex;
    int windowSize;
    int codeIndex;
    int copyCount;
    int lastCode;
    int stateIndex;

    CodecState() {
        window = new byte[8];
        history = new byte[16];
    }

    void reset() {
        // Copies exactly the table's eight bytes, which matches the window length set by the
        // constructor.
        for (int field = 0; field < seedTable.length; field++) window[field] = seedTable[field];
        ArrayUtils.zeroBytes(history);
        bitLength = 62;
        distanceBase = 3;
        lengthCode = -2;
        literalCode = 9;
        extraBits = 6;
        flags = 0;
        bitBuffer = 0;
        inputPos = 0;
        outputPos = 0;
        windowPos = -2;
        tableIndex = 0;
        windowSize = 0x1000;
        codeIndex = -2;
        copyCount = 0;
        lastCode = -2;
        stateIndex = 0;
    }
}
