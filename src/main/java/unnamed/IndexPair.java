/*
 * Mutable holder for two ints, start and end, with no behaviour.
 */
package unnamed;

final class IndexPair
{
    int start;
    int end;
}
