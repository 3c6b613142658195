/*
 * Reads and extends a table of 12-byte entries, each with a 4-byte id between two other 4-byte
 * fields, and tracks the highest id so new entries get fresh ones.
 */
package unnamed;

class IdTable extends BranchFixer
{
    public int maxId = 1;

    IdTable( PlayerControl control )
    {
        super( control, 37 );
    }

    @Override
    void load( DataBuffer data )
    {
        super.load( data );
        this.buffer.truncate( 6 );

        // maxId ends as the largest id seen and never drops below 1: ids 3, 7 and 5 leave it at 7.
        for ( int i = 0; i < this.count; ++i )
        {
            this.buffer.skipBytes( 4 );
            int id = this.buffer.readInt();

            if ( this.maxId > id )
            {
                id = this.maxId;
            }

            this.maxId = id;
            this.buffer.skipBytes( 4 );
        }

    }

    int addEntry( int index )
    {
        // A long-form header is 6 bytes and a short one 4, so index 2 in long form starts at 6 +
        // 24 = 30. count is raised first, so an index equal to the old count appends without
        // moving bytes.
        int offset = ( this.longForm ? 6 : 4 ) + index * 12;
        this.setCount( this.count + 1 );
        if ( index != this.count - 1 )
        {
            ArrayMover.insertSpace( this.buffer, offset, 12 );
        }

        this.buffer.truncate( offset );
        this.buffer.writeShort( 0 );
        this.buffer.writeShort( 256 );
        this.buffer.writeInt( ++this.maxId );
        this.buffer.writeInt( -1 );
        return this.maxId;
    }

    int readEntryId( int index )
    {
        this.findOffset( index );
        this.buffer.readUnsignedShort();
        this.buffer.skipBytes( 2 );
        return this.buffer.readInt();
    }
}
