/*
 * Callback that receives a single int, passed as an error code.
 */
package unnamed;

interface IntCallback2
{
    public void accept(int errorCode);
}
