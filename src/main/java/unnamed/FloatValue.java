package unnamed;

/**
 * Mutable float holder whose serial form is four bytes, the size of a float.
 */
public final class FloatValue implements Sized
{

    /**
     * The value.
     */
    public float value;
    
    /**
     * Creates a new FloatValue initialized with specified
     * <code>val</code>.
     * 
     * @param val the initial value for this FloatValue object.
     */
    public FloatValue(float val) {value = val;}

    /**
     * Queries the size of this object in serial form.
     */
    @Override
    public int size() {return 4;}
}
