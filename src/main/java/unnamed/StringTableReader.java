/*
 * Reads and writes a table of length-prefixed strings held in the BranchFixer buffer. In long form
 * each entry starts with a 2-byte character count followed by UTF-16 text, in short form with a
 * 1-byte count followed by single-byte text, and either way headerSize more bytes follow the text.
 * findIndex and loadNames walk the entries from offset 6 (long) or 4 (short). writeString encodes
 * into a reused scratch buffer and passes it to writeTarget.
 */
package unnamed;

class StringTableReader extends BranchFixer
{
    private DataBuffer scratch = new DataBuffer( false );

    StringTableReader( PlayerControl control, int type )
    {
        super( control, type );
    }

    public int findIndex( String value )
    {
        byte[] bytes;

        if ( this.longForm )
        {
            try
            {
                bytes = value.getBytes( "UTF-16BE" );

                // swap to little-endian byte order
                for ( int i = 0; i < bytes.length; i += 2 )
                {
                    bytes[i] ^= bytes[i + 1];
                    bytes[i + 1] ^= bytes[i];
                    bytes[i] ^= bytes[i + 1];
                }
            }
            catch ( Throwable e )
            {
                // A failed encoding leaves an empty array, which can match only an entry of length
                // 0.
                bytes = new byte[0];
            }

            this.buffer.truncate( 6 );
        }
        else
        {
            try
            {
                bytes = value.getBytes( "US-ASCII" );
            }
            catch ( Throwable e )
            {
                bytes = new byte[0];
            }

            this.buffer.truncate( 4 );
        }

        int length = bytes.length;

        for ( int index = 0; index < this.count; ++index )
        {
            int entryLength;

            if ( this.longForm )
            {
                // Long form stores a character count, so doubling gives bytes: "Ab" has count 2
                // and is compared as the 4 bytes 41 00 62 00.
                entryLength = this.buffer.readUnsignedShort() << 1;
            }
            else
            {
                entryLength = this.buffer.readUnsignedByte();
            }

            int start = this.buffer.getPosition();
            // Skips both the text and the trailing headerSize bytes so the next read lands on the
            // next entry's count; the text is still at start for the comparison.
            this.buffer.skipBytes( this.headerSize + entryLength );

            if ( length == entryLength
                    && ArrayUtils.regionEqualsBytes( this.buffer.getBuffer(),
                    start, bytes, 0, entryLength ) )
            {
                return index;
            }
        }

        return -1;
    }

    void writeString( int index, String value )
    {
        // The scratch buffer is kept between calls, so it is rewound before each write.
        this.scratch.setPosition( 0 );

        if ( this.longForm )
        {
            this.scratch.writeChars( value );
        }
        else
        {
            try
            {
                byte[] bytes = value.getBytes( "US-ASCII" );
                this.scratch.write( bytes );
            }
            catch ( Throwable e )
            {
                this.scratch.writeChars( value );
            }
        }

        this.writeTarget( index, this.scratch );
    }

    void loadNames( PresentationState document, IntVector indices )
    {
        StringBuffer builder = new StringBuffer();

        // Does nothing when either is null; otherwise indices must have an element for each of the
        // count strings.
        if ( this.buffer != null && indices != null )
        {
            if ( this.longForm )
            {
                this.buffer.truncate( 6 );
            }
            else
            {
                this.buffer.truncate( 4 );
            }

            for ( int index = 0; index < this.count; ++index )
            {
                builder.setLength( 0 );

                if ( this.longForm )
                {
                    int length = this.buffer.readUnsignedShort();

                    for ( int i = 0; i < length; ++i )
                    {
                        builder.append( this.buffer.readChar() );
                    }
                }
                else
                {
                    int length = this.buffer.readUnsignedByte();

                    for ( int i = 0; i < length; ++i )
                    {
                        builder.append( ( char ) this.buffer.readUnsignedByte() );
                    }
                }

                this.buffer.skipBytes( this.headerSize );
                // An index of -1 sends the name to unmappedNames, and any other value sends it to
                // extraStrings.
                if ( indices.elementAt( index ) != -1 )
                {
                    document.extraStrings.addElement( builder.toString() );
                }
                else
                {
                    document.unmappedNames.addElement( builder.toString() );
                }
            }
        }
    }

}
