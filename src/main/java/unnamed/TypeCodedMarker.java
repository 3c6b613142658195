package unnamed;

/**
 * Sized marker with a fixed size of 9 and an index that starts at -1.
 *
 */
public final class TypeCodedMarker implements Sized {

    /**
     * Starts at -1 until a value is assigned.
     */
    public int lastIndex = -1;

    @Override
    public int size() {
        // Always 9, whatever the state of the marker.
        return 9;
    }

}
