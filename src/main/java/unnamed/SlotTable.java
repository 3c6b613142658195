/*
 * Looks up entries of the inherited stack by the height value read into one shared scratch range,
 * so these methods overwrite each other's scratch contents.
 */
package unnamed;

class SlotTable extends EditCallback {

   private TextRange scratch;


   SlotTable(PlayerControl playercontrol0, int i, int i0) {
      super(playercontrol0, i, i0);
      this.scratch = new TextRange();
   }

   /**
    * Matches the first entry by height, throws StateException -1025 when none matches, otherwise
    * reads its range into the caller's object and decrements second.
    */
   void removeEntry(int i, DocRange intpair7) {
      int i0;
      for(i0 = 0; i0 < this.getStackSize(); ++i0) {
         this.readRange(i0, (DocRange)null, this.scratch);
         if(this.scratch.height == i) {
            break;
         }
      }

      if(i0 >= this.getStackSize()) {
         throw new StateException(-1025);
      } else {
         this.readRange(i0, intpair7, (TextRange)null);
         --intpair7.second;
      }
   }

   /**
    * Returns the first entry whose height matches, or -1.
    */
   int findIndex2(int i) {
      int i0;
      for(i0 = 0; i0 < this.getStackSize(); ++i0) {
         this.readRange(i0, (DocRange)null, this.scratch);
         if(this.scratch.height == i) {
            return i0;
         }
      }

      i0 = -1;
      return i0;
   }

   void resetEntry(int i) {
      int i0 = this.findIndex2(i);
      if(i0 != -1) {
         // After findIndex2, scratch still holds the matched entry, so only its height changes
         // when written back; no match does nothing.
         this.scratch.height = 0;
         this.writeData(i0, this.scratch);
      }

   }
}
