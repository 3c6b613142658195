package unnamed;

/**
 * Splits a 16-bit value into fields; bits above 15 are ignored.
 */
class FormatBits {

    /**
     * Raw code value (bits 0-8)
     */
    int code;

    /**
     * Flag (bit 9)
     */
    boolean flag;

    /**
     * Mode (bits 10-12)
     */
    int mode;

    /**
     * Kind (bits 13-15)
     */
    int kind;

    /**
     * Category derived from {@link #kind}.
     */
    int category;

    /**
     * Decodes the 16-bit value into its components.
     *
     * @param rawValue The raw value bits
     */
    void decode(int rawValue) {
        // Extract raw code value (9 bits)
        code = rawValue & 0x01FF;

        // Extract flag (1 bit)
        flag = (rawValue & 0x0200) != 0;

        // Extract mode (3 bits)
        mode = (rawValue >> 10) & 0x07;

        // Extract kind (3 bits)
        kind = (rawValue >> 13) & 0x07;

        // Derive category from kind
        switch (kind) {
            // Example: 0x2A05 gives code 5, flag true, mode 2, kind 1 and category 1.
            case 1:
            case 0:
                category = 1;
                break;
            case 2:
            case 4:
            case 5:
                category = 2;
                break;
            case 7:
                category = 3;
                break;
            case 3:
                category = 4;
                break;
            case 6:
            // Kind 6 shares category 0 with the default. Since kind is masked to 3 bits, every
            // other value has its own case.
            default:
                category = 0;
                break;
        }
    }
}
