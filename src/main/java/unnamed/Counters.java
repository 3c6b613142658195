/*
 * Six int fields for edges and size, all zeroed together by reset().
 */
package unnamed;

class Counters {
   int left;
   int top;
   int right;
   int bottom;
   int width;
   int height;

   void reset() {
      left = 0;
      top = 0;
      right = 0;
      bottom = 0;
   	width = 0;
   	height = 0;
   }
}
