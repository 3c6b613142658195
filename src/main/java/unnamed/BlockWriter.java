/*
 * Packs variable-length records into 512-byte blocks kept by the SectorTable base. In a block,
 * 4-byte ids come first, then 13-byte entries whose first byte is a record's start offset halved;
 * record bytes stack downward from offset 510, each preceded by a length byte in 2-byte units.
 * flushBlock gathers one record's bytes and appends them to the last block through appendRecord
 * or, when space is short, opens a new block through writeBlockHeader.
 */
package unnamed;

class BlockWriter extends SectorTable {
   private DataBuffer workBuffer = new DataBuffer(false);
   private DataBuffer pendingBuffer = new DataBuffer(false);
   private byte[] zeroPadding = new byte[12];

   /**
    * Set by readSectorTable and cleared only by clearPending; while it is set, every flushBlock
    * reuses pendingBuffer's bytes.
    */
   private boolean pending;

   BlockWriter( FibTable table ) {
      super( 13, table);
   }

   /**
    * Opens a block for key through insertBlock, writes code and key, one entry, and buf's record
    * right-aligned to end at offset 510. Example: 100 bytes give padding 510 - 101 = 409, rounded
    * to 408 with a filler zero there, so length byte 50 sits at 409, data fills 410-509, and the
    * entry byte is 204.
    */
   private void writeBlockHeader( int code, int key, DataBuffer buf ) {
      int limit = buf.getLimit();
      int len = limit;
      DataBuffer target = insertBlock( key );
      int padding = ( 0 == len ? 0 : 510 - ( len + 1 ) );
      boolean hasExtra = false;
      if( 0 != ( padding % 2 ) ) {
         --padding;
         hasExtra = true;
      }

      target.truncate(0);
      target.writeInt( code);
      target.writeInt( key);
      target.writeByte( padding >> 1 );
      target.write( zeroPadding );
      if( 0 != padding ) {
         buf.truncate(0);
         target.truncate( padding );
         if( hasExtra ) {
            target.writeByte( 0);
         }
         target.writeByte( 0 != ( len % 2 )? (len + 1) >> 1 : len >> 1);
         target.appendFrom( buf, limit );
      }
      target.truncate( 0x1FF );
      target.writeByte(1);
   }

   /**
    * Adds id and one entry to the current block. With head -1 the record goes just below the
    * offset findMinimum returns; head 0 means no data, and any other head points the entry at
    * bytes already stored.
    */
   private void appendRecord( int id, DataBuffer buf, int head ) {
      int offset = findMinimum();
      int start = ( ( entryCount + 1 ) << 2 );
      int size = 0;

      if( null == buf )
         size = 0;
      else
         size = buf.getLimit();

      ArrayMover.copyRange( currentBlock, start + 4, start, entryCount * 13 );

      currentBlock.truncate( start );
      currentBlock.writeInt( id );
      boolean hasExtra = false;

      // Example: minimum 300 and 50 bytes give 249, rounded down to 248 with a filler zero there,
      // so length byte 25 lands at 249 and the data fills 250-299, ending where the lowest record
      // began.
      if( -1 == head ) {
         if( 0 == size )
            head = 0;
         else
            head = offset - ( size + 1 );

         if( 0 != ( head % 2 ) ) {
            --head;
            hasExtra = true;
         }
      }
      currentBlock.truncate( start + 4 + entryCount * 13 );
      currentBlock.writeByte( head>> 1 );
      currentBlock.write( zeroPadding );

      if( 0 != head && null != buf ) {
         buf.truncate(0);
         currentBlock.truncate( head );
         if( hasExtra ) {
            currentBlock.writeByte( 0);
         }
         currentBlock.writeByte( 0 != ( size % 2 )? (size + 1) >> 1 : size >> 1);
         currentBlock.appendFrom( buf, size );
      }

      setEntryCount(entryCount + 1);
      offsets.insertAt( id, offsets.size() - 1 );
      keys[ entryCount ] = id;
      flags[ entryCount - 1 ] = head >> 1;
      rangeEnd = id;
      markUsed( currentIndex );
   }

   /**
    * Walks the instructions after the 2-byte prefix, removing in place those with any of three
    * opcodes; returns true only when at least one was removed.
    */
   private boolean trimRecords( DataBuffer buffer ) {
      boolean result = false;
      int originalLimit = buffer.getLimit();
      FormatBits format = new FormatBits();
      buffer.truncate( 2 );
      int limit = originalLimit;

      for( int i = 2; i < limit - 1; ) {
         int oc = buffer.readUnsignedShort();
         format.decode( oc );
         int ln = 2 + InstructionRewriter.resolveLength( oc, buffer, format.category );

         switch( oc ) {
            case 9283:
            case 9291:
            case 50751:
               ArrayMover.removeRange( buffer, i, ln );
               limit -= ln;
               break;

            default:
               i += ln;
               break;
         }
         buffer.truncate( i );
      }

      if( limit != originalLimit )
         result = true;

      return result;
   }

   @Override
   protected DataBuffer loadBlock( int count, int key ) {
      DataBuffer buffer = new DataBuffer( 0x200, false );
      buffer.setPosition( 0x200 );
      buffer.clearContents();
      buffer.truncate( 0 );
      buffer.writeInt( count );
      buffer.writeInt( key );
      buffer.writeByte( 0xFD );
      buffer.truncate( 0x1FA );
      buffer.write( new byte[] { 0, 1, 0, 0, 0 } );
      buffer.writeByte( 1 );
      return buffer;
   }

   void clearPending() {
      pendingBuffer.setPosition( 0 );
      pending = false;
   }

   void storeBlock( int offset, DataBuffer buffer )
   {
      ensureRange( offset );
      updateBlock( offset, buffer );
   }

   void readSectorTable( DataBuffer buffer ) {
      buffer.truncate( 0 );
      pendingBuffer.setPosition( 0 );
      pendingBuffer.appendFrom( buffer, buffer.getLimit() );
      pending = true;
   }

   /**
    * True only when offset names an existing block whose sizeA equals offset plus 2 (direct) or
    * plus 1; offset 5, direct, needs 7.
    */
   boolean verifyRecordAt( int offset, boolean direct ) {
      boolean result = true;
      BlockHeader header = new BlockHeader();
      if( offset < getBlockCount() ) {
         fillInfo( offset, header );
         int expected = direct ? 2 : 1;
         if( header.sizeA != expected + offset ) {
            result = false;
         }
      } else {
         result = false;
      }
      return result;
   }

   /**
    * The record comes from the pending bytes, else the stored record of id previous (ref is its
    * byte offset), else a bare 2-byte zero; only bytes copied from an earlier record are trimmed.
    */
   void flushBlock( int offset, int previous ) {
      boolean direct = true;
      int ref = 0;
      int last = -1;

      workBuffer.setPosition(0);
      if( pending ) {
         workBuffer.write( pendingBuffer.getBuffer(),
                           pendingBuffer.getMark(),
                           pendingBuffer.getLimit() );
      }
      else if( -1 != previous ) {
         ensureRange( previous );
         last = currentIndex;
         int index = findIndex( previous );
         ref = flags[ index ] << 1;
         writeCode( ref, workBuffer );
         direct = false;
      }
      else {
         workBuffer.writeShort( 0);
      }

      boolean trimmed = false;
      if( workBuffer.getLimit() > 0 &&! direct ) {
         trimmed = trimRecords( workBuffer );
      }

      int index = sectors.size() - 1;
      selectBlock( index );

      int rem = computeFree();
      int req = 0;

      // A 4-byte id plus a 13-byte entry make 17 when the entry reuses ref or has no data; copying
      // adds the length byte and a possible filler byte, hence length + 19.
      if( direct || trimmed ) {
         req = workBuffer.getLimit() + 19;
      } else {
         if( ref == 0 || last == index )
            req = 17;
         else
            req = workBuffer.getLimit() + 19;
      }

      // Too little room: the record opens a new block, which takes the current block's last id as
      // its code.
      if( req > rem ) {
         int klen = keys[ entryCount ];
         writeBlockHeader( klen, offset, workBuffer );
      }
      else if (!direct &&! trimmed) {
         if( workBuffer.getLimit() == 0 ) {
            appendRecord(offset, null, 0);
         }
         else if( last == index && ! trimmed ) {
            appendRecord( offset, null, ref );
         }
         else {
            appendRecord( offset, workBuffer, -1 );
         }
      }
      else {
         appendRecord( offset, workBuffer, -1 );
      }
   }
}
