package unnamed;

/**
 * Keeps the caller's array itself, so the caller's changes show here.
 */
class ObjectArrayHolder
{
    Object[] values;
    
    public ObjectArrayHolder(final Object[] elems) {
        this.values = elems;
    }
}
