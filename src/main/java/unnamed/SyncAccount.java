/*
 * Mutable holder of four public string fields, each null until assigned.
 */
package unnamed;

public class SyncAccount {
    public String id = null;
    public String name = null;
    public String rootPath = null;
    public String rootAlias = null;
}
