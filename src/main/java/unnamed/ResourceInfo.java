/*
 * Holds a resource's name, type, value and count.
 */
package unnamed;

final class ResourceInfo
{
    public String name;
    public String type;
    public String value;
    public int count;

}
