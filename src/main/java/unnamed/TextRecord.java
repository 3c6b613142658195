/*
 * Serializes a type code, an int value and up to two strings through a RecordReader: writeTo
 * builds the bytes in a private buffer and hands them over, and readFrom pulls them back chunk by
 * chunk in the same order. Each string goes as an int length followed by two bytes per char.
 */
package unnamed;

public class TextRecord {
   public int value;
   public int type = 0;

   public StringBuffer textOne = new StringBuffer();
   public StringBuffer textTwo = new StringBuffer();

   private DataBuffer buffer = new DataBuffer();

   public void reset() {
      type = 0;
      value = 0;
      textOne.setLength(0);
      textTwo.setLength(0);
   }

   public void writeTo(RecordReader output) {
      int len = 0;

      buffer.setPosition(0);
      // Example: type 2 with textOne ab gives 1 + 4 + 4 + 4 = 13 bytes, and textTwo is left out.
      buffer.writeByte(type);
      buffer.writeInt(value);
      // type 3 carries both texts, 2 only the first, 1 only the second
      if( 3 == type || 2 == type ) {
         len = textOne.length();
         buffer.writeInt(len);
         if( len > 0 )
            buffer.writeChars(textOne.toString());
      }
      if( 3 == type || 1 == type ) {
         len = textTwo.length();
         buffer.writeInt(len);
         if( len > 0 )
            buffer.writeChars(textTwo.toString());
      }
      output.writeFrom( buffer );
   }

   public void readFrom( RecordReader input ) {
      int len = 0;

      // Reads the 5-byte head, the type byte and value, first, since the type decides which
      // strings follow.
      input.decodeAt( buffer, 5, true );
      type = buffer.readByte();
      value = buffer.readInt();
      // A string the type leaves out, or one of length 0, keeps its previous contents, so call
      // reset() first to clear them.
      if( 3 == type || 2 == type ) {
         input.decodeAt(buffer, 4, true);
         len = buffer.readInt();
         if( len > 0 ) {
            input.decodeAt(buffer, len * 2, true );
            textOne.setLength(len);
            for( int i = 0; i < len; ++i ) {
               char c = buffer.readChar();
               textOne.setCharAt(i, c);
            }
         }
      }
      if( 3 == type || 1 == type ) {
         input.decodeAt(buffer, 4, true );
         len = buffer.readInt();
         if( len > 0 ) {
            input.decodeAt( buffer, len * 2, true);
            textTwo.setLength(len);
            for( int i = 0; i < len; ++i ) {
               char c = buffer.readChar();
               textTwo.setCharAt(i, c);
            }
         }
      }
   }
}
