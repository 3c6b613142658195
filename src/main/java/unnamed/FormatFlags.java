package unnamed;

/**
 * Set of formatting values packed into a single long key.
 * <p>
 * <b>Nibble fields (bits):</b>
 * <ul>
 * <li>Bits 0-3: Slot value</li>
 * <li>Bits 4-7: Group value</li>
 * <li>Bits 8-11: Level</li>
 * <li>Bits 12-15: Tier value</li>
 * <li>Bits 16-19: Rank value</li>
 * </ul>
 * The class provides methods to set each field while preserving others,
 * compute the packed long value, and compare flag sets for equality.
 */
public class FormatFlags
{
    /**
     * Shared instance with all values cleared.
     */
    public static final FormatFlags DEFAULT = new FormatFlags();

    /**
     * Creates an instance with all values cleared.
     */
    public FormatFlags()
    {
        reset();
    }

    /**
     * Computes the packed long value from all flag components.
     * <p>
     * Packing layout:
     * <ul>
     * <li>Bits 0-39: XOR of width, height, depth, spacing and offset, each shifted by 4 more bits</li>
     * <li>From bit 40: aByte</li>
     * <li>From bit 44: the nibble fields</li>
     * </ul>
     */
    private void computePacked()
    {
        // Each field is shifted 4 bits more than the previous and XOR-ed, so they overlap: the key
        // cannot be unpacked, and different sets can share it. Example: width 16 gives the same
        // bits as height 1.
        long packed = ((long) width ^ (long) height << 4 ^ (long) depth << 8 ^ (long) spacing << 12 ^ (long) offset << 16) & 0xffffffffffL;
        packed |= (long) (aByte & 0xff) << 40;
        // bits holds 20 bits, filling bits 44-63; a rank of 8 or more sets bit 63 and makes the
        // key negative.
        packed |= (long) bits << 44;
        cachedValue = packed;
    }

    /**
     * Resets all flags to their default values.
     * Clears aByte, bits, and all value fields to zero, and invalidates
     * the cached packed value.
     */
    public void reset()
    {
        aByte = 0;
        width = 0;
        height = 0;
        depth = 0;
        spacing = 0;
        offset = 0;
        bits = 0;
        // -1 marks the packed value as not computed.
        cachedValue = -1L;
    }

    /**
     * Sets the level field.
     *
     * @param level Level value
     */
    public void setLevel(int level)
    {
        // level is not masked: only 0-15 stay within the field; larger values spill into tier.
        bits = bits & 0xfffff0ff | level << 8;
    }

    /**
     * Copies all flag values from another FormatFlags instance,
     * including the cached packed value.
     *
     * @param source Source FormatFlags to copy from
     */
    public void copyFrom(FormatFlags source)
    {
        aByte  = source.aByte;
        width  = source.width;
        height = source.height;
        depth  = source.depth;
        spacing= source.spacing;
        offset = source.offset;
        bits   = source.bits;
        cachedValue = source.cachedValue;
    }

    /**
     * Returns the packed long representation of all flags.
     * The packed value is computed when no cached value is present.
     *
     * @return Packed 64-bit long containing all flag data
     */
    public long getPacked()
    {
        // The setters and public fields leave cachedValue alone, so after a change the cached key
        // stays until cachedValue is set to -1 or reset() runs. A computed key of -1 is recomputed
        // on every call.
        if (cachedValue == -1L)
            computePacked();

        return cachedValue;
    }

    /**
     * Sets the tier value field.
     *
     * @param tier Tier value to set
     */
    public void setTier(int tier)
    {
        bits = bits & 0xffff0fff | tier << 12;
    }

    /**
     * Returns the current level.
     *
     * @return Level value
     */
    public int getLevel()
    {
        return bits >>> 8 & 0xf;
    }

    /**
     * Sets the slot value field.
     *
     * @param slot Slot value to set
     */
    public void setSlot(int slot)
    {
        bits = bits & 0xfffffff0 | slot << 0;
    }

    /**
     * Returns the current tier value.
     *
     * @return Tier value
     */
    public int getTier()
    {
        return bits >>> 12 & 0xf;
    }

    /**
     * Sets the group value field.
     *
     * @param group Group value to set
     */
    public void setGroup(int group)
    {
        bits = bits & 0xffffff0f | group << 4;
    }

    /**
     * Returns the current slot value.
     *
     * @return Slot value
     */
    public int getSlot()
    {
        return bits >>> 0 & 0xf;
    }

    /**
     * Sets the rank value field.
     *
     * @param rank Rank value to set
     */
    public void setRank(int rank)
    {
        bits = bits & 0xfff0ffff | rank << 16;
    }

    /**
     * Compares this FormatFlags with another instance for equality.
     * The cached packed value is not compared.
     *
     * @param obj Object to compare with
     * @return true if the flags are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj)
    {
        // obj must be a FormatFlags; null or any other type is not equal.
        if (!(obj instanceof FormatFlags))
            return false;
        FormatFlags other = (FormatFlags) obj;
        return aByte == other.aByte && width == other.width && height == other.height
               && depth == other.depth && spacing == other.spacing
               && offset == other.offset && bits == other.bits;
    }

    /**
     * Returns the current group value.
     *
     * @return Group value
     */
    public int getGroup()
    {
        return bits >>> 4 & 0xf;
    }

    /**
     * Sets the kind value.
     *
     * @param kind Kind value to set
     */
    public void setKind(int kind)
    {
        // Only the low 8 bits of kind are kept.
        aByte = (byte) kind;
    }

    /**
     * Returns the current rank value.
     *
     * @return Rank value
     */
    public int getRank()
    {
        return bits >>> 16 & 0xf;
    }

    private byte aByte;
    public int width;
    public int height;
    public int depth;
    public int spacing;
    public int offset;
    public long cachedValue;
    private int bits;
}
