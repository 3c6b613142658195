/*
 * Declares field comparison, hash computation and recomputation, and copying for records.
 */
package unnamed;

interface Snapshot
{
    public boolean isSameAs( Snapshot other );

    public int rehash();

    public int computeHash();

    public Snapshot copy();
}
