package unnamed;

/**
 * Plain holder of two ints; nothing enforces low not exceeding high.
 */
class IntPair {
   int low;
   int high;
}
