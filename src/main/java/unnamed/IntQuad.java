/*
 * Four int fields, each starting at zero, carried together as one value.
 */
package unnamed;

class IntQuad {
   int first = 0;
   int second = 0;
   int third = 0;
   int fourth = 0;
}
