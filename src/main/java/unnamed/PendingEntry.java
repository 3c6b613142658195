/*
 * Pairs a name with its own DataBuffer, created fresh for each instance.
 */
package unnamed;

final class PendingEntry
{
	String name;
	DataBuffer data = new DataBuffer();
}
