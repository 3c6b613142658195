/*
 * Holds the array it was constructed with by reference, without copying it.
 */
package unnamed;

class ParamList
{
    Object[] values;
    
    public ParamList(final Object[] elems) {
        this.values = elems;
    }
}
