/*
 * Holds two bytes as a high and a low half, with no behaviour.
 */
package unnamed;

class BytePair {
    byte high;
    byte low;
}
