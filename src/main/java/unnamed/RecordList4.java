/*
 * Keeps fixed 18-byte records in a growable buffer and reports the buffer's length to a player
 * control under key 112. Each record is a 4-byte value, a 2-byte word and three 4-byte words
 * (4+2+4+4+4), and all of them except the value are written as zero.
 */
package unnamed;

class RecordList4
{
    private PlayerControl output;
    private DataBuffer buffer;
    
    RecordList4(PlayerControl control)
    {
        output = control;
        buffer = new DataBuffer(false);
    }
    
    void removeRecord(int index)
    {
        ArrayMover.removeRange(buffer, index * 18, 18);
    }
    
    void addRecord(int index, int value)
    {
        // Record index 2 starts at byte 36; space is opened only when that spot is not the end, so
        // appending needs no shift.
        buffer.truncate(index * 18);
        if (buffer.getPosition() != buffer.getLimit()) 
		{
            ArrayMover.insertSpace(buffer, index * 18, 18);
        }
        buffer.writeInt(value);
        buffer.writeShort(0);
        buffer.writeInt(0);
        buffer.writeInt(0);
        buffer.writeInt(0);
    }
    
    public void append(DataBuffer source)
    {
        if (source.getLimit() != 0) 
		{
            buffer.setPosition(0);
            buffer.write(source.getBuffer(), source.getMark(), source.getLimit());
        }
    }
    
    boolean hasData()
    {
        return buffer.getLimit() != 0;
    }
    
    public void writeHeader()
    {
        // The old entry under 112 is released before the current byte length is assigned.
        output.release(112);
        output.assign(112, buffer.getLimit());
    }
    
    public void copyTo(DataBuffer target)
    {
        target.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
    }
}
