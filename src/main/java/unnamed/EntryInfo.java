/*
 * Plain holder of a name, an index, and start and end times.
 */
package unnamed;

final class EntryInfo {
    public String name;
    public int index;
    public long startTime;
    public long endTime;

    private EntryInfo() {
    }
}
