/*
 * Public-field holder; copyTo assigns every field to the target, so the labels, values and indexes
 * arrays end up shared by both objects.
 */
package unnamed;

public class ExternalBookRef
{
    public int kind;
    public String label;
    public String[] labels;
    public boolean enabled;
    public int count;
    public String[] values;
    public int[] indexes;
    public void copyTo(ExternalBookRef copied) {
        copied.label = label;
        copied.kind = kind;
        copied.labels = labels;
        copied.enabled = enabled;
        copied.count = count;
        copied.values = values;
        copied.indexes = indexes;
    }
}
