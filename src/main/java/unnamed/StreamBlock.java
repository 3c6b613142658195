/*
 * A typed record written to and read from a RecordReader through one static DataBuffer. The layout
 * is a type byte and an index int. An extra int follows only for type 5, and a count int for types
 * 1, 2, 5 and 6. When size is positive, dataB follows for types 3 and 4 and dataA for types 1 to
 * 4, each size bytes long. size is not part of the record, so it must be set before read to the
 * value used at write.
 */
package unnamed;

public class StreamBlock {
	/**
	 * Shared by every instance; write rewinds it to 0 before each record.
	 */
	public static DataBuffer buffer = new DataBuffer();
	public int size;
	public int type;
	public int index = -1;
	public int count = -1;
	public int extra = -1;
	public byte[] dataA = null;
	public byte[] dataB = null;

	public void reset(){
		this.size=0;
		this.type=0;
		this.index=-1;
		this.count=-1;
		this.extra=-1;
		this.dataA=null;
		this.dataB=null;
	}
	public void write(RecordReader buf){
		// Rewinding means each write sends only this record, not earlier contents.
		buffer.setPosition(0);
		buffer.writeByte(type);
		buffer.writeInt(index);
		if (5==type )buffer.writeInt(extra);
		if ((1==type )
			|| (2==type )
			|| (5==type )
			|| (6==type ))
			buffer.writeInt(count);

		// With size 0 or less, no payload is written even for types that normally carry one.
		if (size>0){
			if (3==type ||4==type ){
				buffer.write(dataB,0,size);
			}
			if (1==type ||2==type ||3==type ||4==type ){
				buffer.write(dataA,0,size);
			}
		}
		buf.writeFrom(buffer);
	}
	/**
	 * Copies the first size bytes of data, creating dataA if needed; does nothing unless size was
	 * set positive first.
	 */
	public void setDataA(byte[] data){
		if (size>0){
			if (null==dataA)
				dataA=new byte[size];
			System.arraycopy(data,0,dataA,0,size);
		}
	}
	public void read(RecordReader buf){
		// 5 bytes: the type byte plus the index int.
		buf.decodeAt(buffer,5,true);
		this.type = buffer.readByte();
		this.index = buffer.readInt();
		//we need a 4 byte buffer
		if (5==type ){
			buf.decodeAt(buffer,4,true);
			extra = buffer.readInt();
		}
		if ((1==type ) ||(2==type ) ||(5==type ) ||(6==type )){
			buf.decodeAt(buffer,4,true);
			count= buffer.readInt();
		}
		if (size>0){
			if (3==type ||4==type ){
				// An existing array is reused as is, so it must already hold at least size bytes.
				if (null==dataB)
					dataB=new byte[size];
				buf.decodeAt(buffer,size,true);
				buffer.readBytes(dataB,0,size);
			}
			if (1==type ||2==type ||3==type ||4==type ){
				if (null==dataA)
					dataA=new byte[size];
				buf.decodeAt(buffer,size,true);
				buffer.readBytes(dataA,0,size);
			}
		}
	}
	public void setDataB(byte[] data){
		if (size>0){
			if (null==dataB)
				dataB=new byte[size];
			System.arraycopy(data,0,dataB,0,size);
		}
	}
}
