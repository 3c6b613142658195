/*
 * Table of entries, each a start, a kind and a value, followed by one closing start and preceded
 * by a header byte. It can be written to and read from a binary stream, compared, hashed and
 * copied; starts carries one element more than kinds and values. The hash is cached in a field
 * where 0 means not yet computed, so code that changes the arrays must call rehash.
 */
package unnamed;

public class IndexTable implements Snapshot, Payload {
    public int header;
    public int size;
    private int hash;
    public int[] starts;
    public int[] kinds;
    public int[] values;


    public IndexTable() { }
    /**
     * Allocates room for arraySize_ entries but leaves size at 0. The default constructor leaves
     * the arrays null until reading or copyFrom fills them.
     */
    public IndexTable(int arraySize_) {
        this.starts = new int[arraySize_+1];
        this.kinds = new int[arraySize_];
        this.values = new int[arraySize_];
    }

    public void reset() {
        this.header = 0;
        this.size = 0;
        this.hash = 0;
    }



    /**
     * Writes header and size as single bytes, then for each entry the start as int, the kind as
     * byte and the value as int, and finally the closing start. size must therefore fit in one
     * byte to read back unchanged.
     */
    @Override
    public void handleEvent(DataBuffer out) {
        out.writeByte(this.header);
        out.writeByte(this.size);
        for(int i = 0; i < this.size; ++i) {
            out.writeInt(this.starts[i]);
            out.writeByte(this.kinds[i]);
            out.writeInt(this.values[i]);
        }
        out.writeInt(this.starts[this.size]); 
    }

    /**
     * Reads the two header bytes, then size*9+4 bytes for the entries and the closing start; 3
     * entries, for example, need 31 bytes. Any failure is rethrown as CodedException, after reset
     * has already cleared the fields.
     */
    @Override
    public void handleEvent(RecordReader inStream) {
        DataBuffer input = new DataBuffer();
        try {
            this.reset();
            inStream.decodeAt(input, 2, true);
            this.header = input.readUnsignedByte();
            this.size = input.readUnsignedByte();
            this.starts = new int[this.size+1];
            this.kinds = new int[this.size];
            this.values = new int[this.size];
            // each entry takes 9 bytes, followed by the final start
            inStream.decodeAt(input, this.size*9+4, true);
            for(int i = 0; i < this.size; ++i) {
                this.starts[i] = input.readInt();
                this.kinds[i] = input.readByte();
                this.values[i] = input.readInt();
            }
            this.starts[this.size] = input.readInt(); 
        }
        catch(Throwable t) {
            throw new CodedException(t);
        }
    }


    /**
     * Takes the first size elements of kinds and values and size+1 of starts, and keeps the
     * source's cached hash as it is.
     */
    public void copyFrom(IndexTable snapshot) {
        this.header = snapshot.header;
        this.size   = snapshot.size;
        this.starts = ArrayUtils.copyIntsRange(snapshot.starts, 0, this.size+1);
        this.kinds  = ArrayUtils.copyIntsRange(snapshot.kinds,  0, this.size);
        this.values = ArrayUtils.copyIntsRange(snapshot.values, 0, this.size);
        this.hash = snapshot.hash;
    }

    @Override
    public boolean isSameAs(Snapshot other) {
        int i = 0;
        boolean b = false;
        IndexTable snapshot = (IndexTable)other;
        if(this.size == snapshot.size && this.header == snapshot.header) {
            for(i = 0; i < this.size; ++i) {
                if(this.starts[i] != snapshot.starts[i] || this.kinds[i] != snapshot.kinds[i] 
                        || this.values[i] != snapshot.values[i]) return b;
            }
            b = this.starts[this.size] == snapshot.starts[this.size];
        }
        return b;
    }
    
    
   @Override
   public int rehash() {
        this.hash = 0;
        return this.computeHash();
    }  
    
    
    @Override
    public int computeHash() { 
        if(this.hash == 0) {
            this.hash = (this.header<<20)+(this.size<<16);
            for(int i = 0; i < this.size; ++i) {
                this.hash += this.starts[i];
                this.hash += this.kinds[i]<<8;
                this.hash += this.values[i];
            }
            // 0 marks a hash that is not computed yet
            if(this.hash == 0)
                this.hash = 1;
        }
        return this.hash;
    }
   
     
    @Override
    public Snapshot copy() {
        IndexTable snapshot = new IndexTable();
        snapshot.copyFrom(this);
        return snapshot;
    }

}
