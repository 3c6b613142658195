/*
 * Four public integer fields that the constructor and reset both set to zero.
 */
package unnamed;

public class WordCounts {

   public int left;
   public int top;
   public int right;
   public int bottom;


   public WordCounts() {
      this.reset();
   }

   public void reset() {
      this.left = 0;
      this.top = 0;
      this.right = 0;
      this.bottom = 0;
   }
}
