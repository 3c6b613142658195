/*
 * Marker interface: a raw Comparator that adds no methods.
 */
package unnamed;

import java.util.Comparator;

public interface ValueComparator extends Comparator
{
}
