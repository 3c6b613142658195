/*
 * Mutable start and end pair. Both stay 0 until they are set.
 */
package unnamed;

class IndexRange
{
    int start;
    int end;
}
