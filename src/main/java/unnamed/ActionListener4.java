/*
 * Callback interface that receives an integer mask and a boolean flag as a result.
 */
package unnamed;

public interface ActionListener4 {

    public abstract void onResult(int mask, boolean flag);
}
