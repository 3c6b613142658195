/*
 * Mutable checked flag that reports a fixed size of 12 through Sized.
 */
package unnamed;

final public class BooleanFlagItem implements Sized {
    public boolean checked = false;
    
    @Override
    public int size() {
        return 12;
    }
}
