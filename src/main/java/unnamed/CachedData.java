/*
 * Holds a name, a size and a byte array. clear nulls both references and sets size to zero.
 */
package unnamed;

class CachedData
{
    String name;
    int size;
    byte[] data;

    public void clear() {
        this.name = null;
        this.data = null;
        this.size = 0;
    }
}
