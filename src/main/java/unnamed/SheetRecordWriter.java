/*
 * Maintains one 512-byte block, under id 86, that holds a start and an end value. The block is
 * built on first use from the storage's values or rebuilt from loaded offsets, and offsets keeps
 * both values in step with it.
 */
package unnamed;

import java.util.Vector;

/**
 * Sheet record file entry
 *
 */
class SheetRecordWriter extends SectorTable {
    
    SheetRecordWriter(FibTable fib) {
        super(86, fib);
    }
    
    private void initRecord(int startoff, int endoff) {
        blocks = new Vector(1);
        blocks.addElement(loadBlock(startoff, endoff));
        offsets.setSize(2);
        offsets.setElementAt(startoff, 0);
        offsets.setElementAt(endoff, 1);
        sectors.setSize(1);
        storage.assign(86, 12);        
    }
    
    @Override
    protected DataBuffer loadBlock(int start, int end) {
        // Start and end take the first eight bytes, 0xFE follows, and four fixed bytes are written
        // from the 508 mark to finish the block.
        DataBuffer block = new DataBuffer(512, false);
        block.setPosition(512);
        block.clearContents();
        block.truncate(0);
        block.writeInt(start);
        block.writeInt(end);
        block.writeByte(0xFE);
        block.truncate(508);
        block.write(new byte[]{0x02, 0x01, 0x01});
        block.writeByte(0x01);
        
        return block;
    }

    void ensureRecord() {
        if (offsets == null) {
            offsets = new IntVector();
            sectors = new IntVector();
            // The -1 survives initRecord, since setSize(1) keeps existing elements.
            sectors.add(-1);
            extraCount++;
            storage.release(86);
            initRecord(storage.getLcbClx(), storage.getFcClx());
        }
    }

    void updateLength(int len) {
        // Needs a block, so ensureRecord or loadBlocksFrom must have run first.
        DataBuffer buf = (DataBuffer)blocks.firstElement();
        // rewrite the second value of the record
        buf.truncate(4);
        buf.writeInt(len);
        markUsed(0);
        offsets.setElementAt(len, 1);
    }

    @Override
    protected void loadBlocksFrom(OleFile oleFile) {
        // Load block from ole.
        int count = sectors.size();
        // don't care if there are no data entries
        if (count > 0) {
            // offsets needs count + 1 entries; with one sector this reads offsets[0] and
            // offsets[1].
            initRecord(offsets.elementAt(0), offsets.elementAt(count));
            markUsed(0);
        }
    }
    
}
