/*
 * A BufferedListRecord of type 2 with an enabled flag, true until disable(); writeTo appends the
 * flag as one byte after the base fields.
 */
package unnamed;

import java.io.DataOutput;

class BooleanRecord extends BufferedListRecord {
   boolean enabled;

   BooleanRecord() {
      enabled = true;
      reset();
      type = 2;
   }

   int writeTo( DataBuffer stream ) {
      int i = super.writeTo( stream );
      stream.writeBoolean( enabled );
      return i + 1;
   }

   void saveTo( ParagraphFormat out ) {
      buffer.trim();
      out.write( (DataOutput) buffer );
   }

   void disable() {
      enabled = false;
   }
}
