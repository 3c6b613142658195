/*
 * Pairs an index with a scale factor, both set by the constructor.
 */
package unnamed;

final class IndexedScale {

   public int index = -1;
   public double scale = 1.0D;


   public IndexedScale(int i, double f) {
      this.index = i;
      this.scale = f;
   }
}
