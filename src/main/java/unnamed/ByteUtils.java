package unnamed;

/**
 * Helpers for reading and writing integer values in byte arrays.
 */
public class ByteUtils
{
    /**
     * Reads a single byte as an unsigned int.
     * 
     * @param byteData  The data to read.
     * @param offset    The offset of the data.
     * @return The unsigned byte as an int, 0..255.
     */
    public static int readUnsignedByte(byte[] byteData, int offset) {
        int value = byteData[offset] & 0xff;
        return value;
    }
    
    /**
     * Writes a (signed/unsigned) byte to the data stream.
     * 
     * @param value     The value to write.
     * @param byteData  The data for the value.
     * @param offset    The offset in the data stream.
     */
    public static void writeByte(int value, byte[]byteData, int offset) {
        
        // Only the low eight bits are kept, so 0x1FF and 0xFF store the same byte.
        byteData[offset] = (byte)(value & 0xff);
    }
    
    /**
     * Writes a long to the data stream.
     * 
     * @param value         The value to write.
     * @param byteData      The data for the value to write.
     * @param offset        The offset of the data.
     */
    public static void writeLong(final long value, byte[]byteData, int offset) {
        
        // Big-endian, most significant byte first: 0x0102030405060708L stores 01 02 03 04 05 06 07
        // 08. It needs offset+7 inside the array.
        byteData[offset] = (byte)(value >> 56);
        byteData[offset+1] = (byte)(value >> 48);
        byteData[offset+2] = (byte)(value >> 40);
        byteData[offset+3] = (byte)(value >> 32);
        
        byteData[offset+4] = (byte)(value >> 24);
        byteData[offset+5] = (byte)(value >> 16);
        byteData[offset+6] = (byte)(value >> 8);
        byteData[offset+7] = (byte)value;
    }
    
    /**
     * Reads a signed short from the data stream.
     * 
     * @param byteData      The data of the short to read.
     * @param offset        The offset of the data.
     * @return The short to read.
     */
    public static int readShortBE(byte[] byteData, int offset) {
        
        // The shift keeps the sign of the high byte and the mask clears its low eight bits, so
        // bytes FF FE read as -2.
        int dataIn = (byteData[offset] << 8) & ~0xff;
        // The low byte is masked to 0..255 so that its sign bit cannot subtract from the high
        // byte.
        dataIn += (byteData[offset+1] & 0x000000ff);

        return dataIn ;
    }
    
    /**
     * Writes a short to the data stream.
     * 
     * @param value         The short to write.
     * @param byteData      The data for the short.
     * @param offset        The offset of the data.
     */
    public static void writeShortBE(int value, byte[] byteData, int offset) {
        
        // Bits above sixteen are dropped: 0x12345 writes 23 45.
        byteData[offset] = (byte)(value >> 8);
        byteData[offset+1] = (byte)value;
    }
    
    /**
     * Reads a signed short from the data stream.
     * 
     * @param byteData      The data of the short to read.
     * @param offset        The offset of the data.
     * @return The short to read.
     */
    public static int readShortLE(byte[] byteData, int offset) {
        
        // Little-endian, so the high byte is at offset+1: bytes FE FF read as -2.
        int dataIn = (byteData[offset+1] << 8) & ~0xff;
        dataIn += (byteData[offset] & 0x000000ff);

        return dataIn;
    }
    
    /**
     * Writes an int to the data stream.
     * 
     * @param value         The int to write.
     * @param byteData      The data for the int.
     * @param offset        The offset of the data.
     */
    public static void writeIntBE(int value, byte[] byteData, int offset) {
        
        // Big-endian order; it needs four bytes from offset.
        byteData[offset] =(byte)(value >> 24);
        byteData[offset+1] =(byte)(value >> 16);
        byteData[offset+2] =(byte)(value >> 8);
        byteData[offset+3] =(byte)(value);
    }
    
    /**
     * Reads an unsigned short from the data stream.
     * 
     * @param byteData      The data of the short to read.
     * @param offset        The offset of the data.
     * @return The short to read.
     */
    public static int readUnsignedShortBE(byte[] byteData, int offset) {
        
        // Masking with 0xff00 removes the sign extension, so the result is always 0..65535 and
        // bytes FF FE read as 65534.
        int dataIn = (byteData[offset] << 8) & 0x00ff00;
        dataIn += (byteData[offset+1] & 0x0000ff);

        return dataIn;
    }
    
    /**
     * Writes an integer to the data stream.
     * 
     * @param value     The value to write.
     * @param byteData  The data for the value.
     * @param offset    The offset of the data.
     */
    public static void writeIntLE(int value, byte[] byteData, int offset) {
        
        // Least significant byte at offset: 0x01020304 stores 04 03 02 01.
        byteData[offset+3] =(byte)(value >> 24);
        byteData[offset+2] =(byte)(value >> 16);
        byteData[offset+1] =(byte)(value >> 8);
        byteData[offset] =(byte)(value);
    }
    
    /**
     * Reads an unsigned short from the data stream.
     * 
     * @param byteData      The data of the short to read.
     * @param offset        The offset of the data.
     * @return The short to read.
     */
    public static int readUnsignedShortLE(byte[] byteData, int offset) {
        
        // This is the big-endian read with the byte order swapped, so FE FF reads as 65534.
        int dataIn = (byteData[offset+1] << 8) & 0x00ff00;
        dataIn += (byteData[offset] & 0x0000ff);

        return dataIn;
    }
    
    /**
     * Reads an int from the data stream.
     * 
     * @param byteData      The data of the int to read.
     * @param offset        The offset of the data.
     * @return The int to read.
     */
    public static int readIntBE(byte[] byteData, int offset) {
        
        // After masking, each term fills its own eight bits, so the additions never carry into
        // each other. FF FF FF FE reads as -2.
        int dataIn = (byteData[offset] << 24) & 0xff000000;
        dataIn +=(byteData[offset+1] << 16) & 0x00ff0000;
        dataIn +=(byteData[offset+2] << 8) & 0x0000ff00;
        dataIn +=(byteData[offset+3]) & 0x000000ff;

        return dataIn ;
    }
    
    /**
     * Reads an int from the data stream.
     * 
     * @param byteData      The data of the int to read.
     * @param offset        The offset of the data.
     * @return The int to read.
     */
    public static int readIntLE(byte[] byteData, int offset) {
        
        // Little-endian mirror of readIntBE: the byte at offset+3 is the most significant.
        int dataIn = (byteData[offset+3] << 24) & 0xff000000;
        dataIn +=(byteData[offset+2] << 16) & 0x00ff0000;
        dataIn +=(byteData[offset+1] << 8) & 0x0000ff00;
        dataIn +=(byteData[offset]) & 0x000000ff;

        return dataIn;
    }
    
    /**
     * Reads a long from the data stream.
     * 
     * @param byteData      The data of the long to read.
     * @param offset        The offset of the data.
     * @return The long to read.
     */
    public static long readLongBE(byte[] byteData, int offset) {
        
        // Each byte is widened to long before shifting, because an int shift by 32 or more would
        // wrap the shift distance.
        long dataIn = ((long)byteData[offset] << 56) & 0xff00000000000000L;
        dataIn +=((long)byteData[offset+1] << 48) & 0x00ff000000000000L;
        dataIn +=((long)byteData[offset+2] << 40) & 0x0000ff0000000000L;
        dataIn +=((long)byteData[offset+3] << 32) & 0x000000ff00000000L;
        dataIn +=((long)byteData[offset+4] << 24) & 0x00000000ff000000L;
        dataIn +=((long)byteData[offset+5] << 16) & 0x0000000000ff0000L;
        dataIn +=((long)byteData[offset+6] << 8 ) & 0x000000000000ff00L;
        dataIn +=((long)byteData[offset+7] ) & 0x00000000000000ffL;

        return dataIn;
    }
}
