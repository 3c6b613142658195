/*
 * Mutable holder for a pair of ints, named as a maximum value and a minimum value.
 */
package unnamed;

class IntPair8 {
    int maxValue;
    int minValue;
}
