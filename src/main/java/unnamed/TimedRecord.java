package unnamed;

public class TimedRecord extends FormatAttributes implements Snapshot, Payload
{
    public long timestamp;
    public int flags3;
    private int cachedHash;

    /**
     * The cached hash is copied along with the fields, so the copy does not recompute it.
     */
    public void copyFrom( TimedRecord other )
    {
        super.copyFrom( other );
        this.timestamp = other.timestamp;
        this.flags3 = other.flags3;
        this.cachedHash = other.cachedHash;
    }

    /**
     * Writes 80 bytes in this fixed order. The reader below decodes exactly 80 bytes in the same
     * order, so both must change together.
     */
    @Override
    public void handleEvent( DataBuffer out )
    {
        out.writeLong( this.timestamp );
        out.writeInt( this.flags3 );
        out.writeLong( this.flags );
        out.writeInt( this.lineSpacing );
        out.writeInt( this.indent );
        out.writeInt( this.leftMargin );
        out.writeInt( this.rightMargin );
        out.writeInt( this.alignment );
        out.writeInt( this.spaceBefore );
        out.writeInt( this.spaceAfter );
        out.writeInt( this.color );
        out.writeInt( this.highlight );
        out.writeInt( this.shading );
        out.writeInt( this.tabCount );
        out.writeInt( this.borderWidth );
        out.writeInt( this.borderStyle );
        out.writeInt( this.borderColor );
        out.writeInt( this.keepWithNext );
    }

    @Override
    public void handleEvent( RecordReader reader )
    {
        DataBuffer data = new DataBuffer();

        try
        {
            // Cleared first so the cached hash and all fields start from zero. A read failure is
            // rethrown as StateException, possibly after some fields were already filled.
            this.reset();
            reader.decodeAt( data, 80, true );
            this.timestamp = data.readLong();
            this.flags3 = data.readInt();
            this.flags = data.readLong();
            this.lineSpacing = data.readInt();
            this.indent = data.readInt();
            this.leftMargin = data.readInt();
            this.rightMargin = data.readInt();
            this.alignment = data.readInt();
            this.spaceBefore = data.readInt();
            this.spaceAfter = data.readInt();
            this.color = data.readInt();
            this.highlight = data.readInt();
            this.shading = data.readInt();
            this.tabCount = data.readInt();
            this.borderWidth = data.readInt();
            this.borderStyle = data.readInt();
            this.borderColor = data.readInt();
            this.keepWithNext = data.readInt();
        }
        catch ( Throwable e )
        {
            throw new StateException( e );
        }
    }

    /**
     * other must be a TimedRecord or the cast fails. The cached hash is not compared.
     */
    @Override
    public boolean isSameAs( Snapshot other )
    {
        TimedRecord record = ( TimedRecord ) other;
        return this.lineSpacing == record.lineSpacing
                && this.flags == record.flags
                && this.indent == record.indent
                && this.leftMargin == record.leftMargin
                && this.rightMargin == record.rightMargin
                && this.alignment == record.alignment
                && this.spaceBefore == record.spaceBefore
                && this.spaceAfter == record.spaceAfter
                && this.color == record.color
                && this.highlight == record.highlight
                && this.shading == record.shading
                && this.tabCount == record.tabCount
                && this.borderWidth == record.borderWidth
                && this.borderStyle == record.borderStyle
                && this.borderColor == record.borderColor
                && this.keepWithNext == record.keepWithNext
                && this.timestamp == record.timestamp
                && this.flags3 == record.flags3;
    }

    /**
     * Keeps only bit 512 of flags and timestamp and bit 128 of flags3. tabCount and the border
     * fields are left unchanged. The hash is cleared because the fields changed.
     */
    public void clearFlags()
    {
        this.lineSpacing = 0;
        this.flags &= 512L;
        this.indent = 0;
        this.leftMargin = 0;
        this.rightMargin = 0;
        this.alignment = 0;
        this.spaceBefore = 0;
        this.spaceAfter = 0;
        this.color = 0;
        this.highlight = 0;
        this.shading = 0;
        this.keepWithNext = 0;
        this.timestamp &= 512L;
        this.flags3 &= 128;
        this.cachedHash = 0;
    }

    @Override
    public int rehash()
    {
        this.cachedHash = 0;
        return this.computeHash();
    }

    /**
     * Uses a subset of the fields isSameAs compares, so equal records hash equally once both
     * hashes are fresh. The result is cached, so after changing fields directly call rehash or
     * reset, or the old hash stays. Overflow in the sum just wraps.
     */
    @Override
    public int computeHash()
    {
        if ( this.cachedHash == 0 )
        {
            this.cachedHash = ( int ) ( this.flags ^ this.flags >> 32 )
                    + ( this.indent << 1 )
                    + ( this.leftMargin << 2 )
                    + ( this.rightMargin << 3 )
                    + ( this.alignment << 4 )
                    + ( this.spaceAfter << 5 )
                    + ( int ) ( this.timestamp << 6 )
                    + this.flags3
                    + ( this.spaceBefore << 7 )
                    + ( this.lineSpacing << 8 )
                    + ( this.keepWithNext << 9 );

            // zero marks a hash that has not been computed yet
            if ( this.cachedHash == 0 )
            {
                this.cachedHash = 1;
            }
        }

        return this.cachedHash;
    }

    @Override
    public Snapshot copy()
    {
        TimedRecord record = new TimedRecord();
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
