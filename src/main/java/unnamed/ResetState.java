/*
 * reset sets sentinel to a fixed large constant and clears dirty.
 */
package unnamed;

class ResetState {

    // Properties
    int sentinel;
    boolean dirty;

    public void reset() {
        this.sentinel = 2147450879;
        this.dirty = false;
    }

}
