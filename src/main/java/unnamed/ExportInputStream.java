/*
 * Reads one ZIP archive entry as an InputStream by asking the archive for bytes at a tracked
 * position, up to a length fixed at construction. mark and reset only save and restore that
 * position, ignoring the limit; with no mark, reset returns to the start.
 */
package unnamed;

import java.io.InputStream;

class ExportInputStream extends InputStream {
   private ZipArchive source;
   private ZipArchiveEntry handle;
   private int position;
   private int markedPosition;
   private int length;
   private byte[] oneByte = new byte[1];

   ExportInputStream( ZipArchive archive, ZipArchiveEntry entry, int size ) {
      source = archive;
      handle = entry;
      length = size;
   }

   public int available() {
      return length - position;
   }

   public void mark( int limit ) {
      markedPosition = position;
   }

   public boolean markSupported() {
      return true;
   }

   public int read() {
      return(1 == read( oneByte, 0, 1 ) ? 0xFF & oneByte[0] : -1);
   }

   public int read( byte[] buffer ) {
      return read( buffer, 0, buffer.length );
   }

   public int read( byte[] buffer, int offset, int size ) {
      int result = 0;

      if( null == buffer )
         throw new java.lang.NullPointerException();

      if( offset < 0 || size < 0 || offset + size > buffer.length )
         throw new IndexOutOfBoundsException();

      // Clamps to the bytes left: with length 10 and position 8, a request for 5 reads 2.
      int actualSize = ( size > ( length - position ) ?( length - position ) : size );

      result = source.readEntryBytes( handle, position, buffer, offset, actualSize );
      if( result > 0 )
         position += result;

      // Nothing read on a non-zero request means end of stream, -1.
      return( result > 0 || size == 0 ? result : -1 );
   }

   public void reset() {
      position = markedPosition;
   }

   /**
    * Negative distances skip nothing; longer ones stop at the end, and the distance actually
    * skipped is returned.
    */
   public long skip( long distance ) {
      if( distance < 0 )
         distance = 0;
      else {
         if( position + distance > length )
            distance = length - position;

         position += distance;
      }
      return distance;
   }
}
