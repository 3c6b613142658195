/*
 * A width and height pair whose size() returns 8 whatever the fields hold.
 */
package unnamed;

public final class Dimensions implements Sized
{
    public int width;
    public int height;
    
    @Override
    public int size() {
        return 8;
    }
}
