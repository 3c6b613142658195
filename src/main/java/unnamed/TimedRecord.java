/*
 * Adds timestamp and flags3 to BaseState. handleEvent(DataBuffer) writes every field in one fixed
 * order and handleEvent(RecordReader) reads them back in that same order, so the two must change
 * together. computeHash keeps its result in cachedHash, with 0 meaning not yet computed. reset,
 * clearFlags and reading clear the cache, while direct writes to the public fields need rehash.
 */
package unnamed;

public class TimedRecord extends BaseState implements Snapshot, Payload
{
    public long timestamp;
    public int flags3;
    private int cachedHash;

    public void copyFrom( TimedRecord other )
    {
        super.copyFrom( other );
        this.timestamp = other.timestamp;
        this.flags3 = other.flags3;
        this.cachedHash = other.cachedHash;
    }

    @Override
    public void handleEvent( DataBuffer out )
    {
        out.writeLong( this.timestamp );
        out.writeInt( this.flags3 );
        out.writeLong( this.flags );
        out.writeInt( this.styleIndex );
        out.writeInt( this.color );
        out.writeInt( this.shading );
        out.writeInt( this.highlight );
        out.writeInt( this.underline );
        out.writeInt( this.fontSize );
        out.writeInt( this.font );
        out.writeInt( this.eastAsiaFont );
        out.writeInt( this.bidiFont );
        out.writeInt( this.otherFont );
        out.writeInt( this.symbolFont );
        out.writeInt( this.language );
        out.writeInt( this.eastAsiaLanguage );
        out.writeInt( this.bidiLanguage );
        out.writeInt( this.bidiFontSize );
    }

    @Override
    public void handleEvent( RecordReader reader )
    {
        DataBuffer data = new DataBuffer();

        try
        {
            // Clears cachedHash too, so a hash from before the read is not reused for the new
            // values.
            this.reset();
            // 80 bytes, exactly what handleEvent(DataBuffer) writes.
            reader.decodeAt( data, 80, true );
            this.timestamp = data.readLong();
            this.flags3 = data.readInt();
            this.flags = data.readLong();
            this.styleIndex = data.readInt();
            this.color = data.readInt();
            this.shading = data.readInt();
            this.highlight = data.readInt();
            this.underline = data.readInt();
            this.fontSize = data.readInt();
            this.font = data.readInt();
            this.eastAsiaFont = data.readInt();
            this.bidiFont = data.readInt();
            this.otherFont = data.readInt();
            this.symbolFont = data.readInt();
            this.language = data.readInt();
            this.eastAsiaLanguage = data.readInt();
            this.bidiLanguage = data.readInt();
            this.bidiFontSize = data.readInt();
        }
        catch ( Throwable e )
        {
            // Any failure surfaces as StateException after reset, so fields not yet read keep
            // their reset values.
            throw new StateException( e );
        }
    }

    @Override
    public boolean isSameAs( Snapshot other )
    {
        // other must be a TimedRecord or the cast throws. Every serialized field is compared, and
        // cachedHash is left out.
        TimedRecord record = ( TimedRecord ) other;
        return this.styleIndex == record.styleIndex
                && this.flags == record.flags
                && this.color == record.color
                && this.shading == record.shading
                && this.highlight == record.highlight
                && this.underline == record.underline
                && this.fontSize == record.fontSize
                && this.font == record.font
                && this.eastAsiaFont == record.eastAsiaFont
                && this.bidiFont == record.bidiFont
                && this.otherFont == record.otherFont
                && this.symbolFont == record.symbolFont
                && this.language == record.language
                && this.eastAsiaLanguage == record.eastAsiaLanguage
                && this.bidiLanguage == record.bidiLanguage
                && this.bidiFontSize == record.bidiFontSize
                && this.timestamp == record.timestamp
                && this.flags3 == record.flags3;
    }

    /**
     * Keeps only bit 512 of flags and timestamp and bit 128 of flags3. symbolFont and the three
     * language fields are left unchanged. The hash is cleared because the fields changed.
     */
    public void clearFlags()
    {
        this.styleIndex = 0;
        this.flags &= 512L;
        this.color = 0;
        this.shading = 0;
        this.highlight = 0;
        this.underline = 0;
        this.fontSize = 0;
        this.font = 0;
        this.eastAsiaFont = 0;
        this.bidiFont = 0;
        this.otherFont = 0;
        this.bidiFontSize = 0;
        this.timestamp &= 512L;
        this.flags3 &= 128;
        this.cachedHash = 0;
    }

    @Override
    public int rehash()
    {
        // computeHash recalculates only when the cache is 0, so clearing it first forces a fresh
        // value after public fields were assigned directly.
        this.cachedHash = 0;
        return this.computeHash();
    }

    @Override
    public int computeHash()
    {
        if ( this.cachedHash == 0 )
        {
            // Uses only fields that isSameAs also compares, so records it calls equal get equal
            // hashes while both caches are current. The 64-bit flags are folded: flags = 1L << 32
            // becomes (1L << 32) ^ 1, which casts to 1.
            this.cachedHash = ( int ) ( this.flags ^ this.flags >> 32 )
                    + ( this.color << 1 )
                    + ( this.shading << 2 )
                    + ( this.highlight << 3 )
                    + ( this.underline << 4 )
                    + ( this.font << 5 )
                    + ( int ) ( this.timestamp << 6 )
                    + this.flags3
                    + ( this.fontSize << 7 )
                    + ( this.styleIndex << 8 )
                    + ( this.bidiFontSize << 9 );

            // zero marks a hash that has not been computed yet
            if ( this.cachedHash == 0 )
            {
                // A reset record sums to 0 and is stored as 1.
                this.cachedHash = 1;
            }
        }

        return this.cachedHash;
    }

    @Override
    public Snapshot copy()
    {
        TimedRecord record = new TimedRecord();
        // copyFrom also copies cachedHash, so the copy keeps the hash without recomputing it.
        record.copyFrom( this );
        return record;
    }

    @Override
    public void reset()
    {
        super.reset();
        this.timestamp = 0L;
        this.flags3 = 0;
        this.cachedHash = 0;
    }
}
