/*
 * Bundles the working state for processing one document: two tag streams with their byte arrays,
 * index, style, color, font and table structures, and buffers. The vectors, int vectors and
 * formatter are created with the object; every other field starts null or 0.
 */
package unnamed;

import java.util.Vector;

class DocumentState {
   TagStack firstStream;
   TagStack secondStream;
   byte[] firstBytes;
   byte[] secondBytes;
   PairedIndexTable header;
   SortedIntMap bookmark;
   SlotTable styles;
   RecordIndexList styleLink;
   EditCallback colors;
   RecordIndexList colorLink;
   EditCallback fonts;
   IndexedTable sheet;
   EditCallback tables;
   IntVector textRuns;
   DataBuffer buffer;
   Vector items;
   IntVector lineRuns;
   DataBuffer tempBuffer;
   int width;
   Vector entries;
   ContentTypeMap owner;
   Vector pendingList = new Vector();
   Vector queue = new Vector();
   Vector history = new Vector();
   Vector cache = new Vector();
   Vector listeners = new Vector();
   IntVector pathA = new IntVector();
   IntVector pathB = new IntVector();
   IntVector pathC = new IntVector();
   IntVector pathD = new IntVector();
   FlaggedTask formatter = new FlaggedTask();

   /**
    * Otherwise the current array stays; updateSecondBytes applies the same rule to secondBytes.
    */
   void updateFirstBytes( byte[] candidate ) {
      if( XmlBytes.isNumericAbove( firstBytes, candidate ) ) {
         firstBytes = ArrayUtils.copyBytes( candidate );
      }
   }

   void updateSecondBytes( byte[] candidate ) {
      if( XmlBytes.isNumericAbove( secondBytes, candidate ) ) {
         secondBytes = ArrayUtils.copyBytes( candidate );
      }
   }
}
