package unnamed;

public final class IntCounter implements Sized {
    public int value;
    public int mode;
    
    @Override
    public int size() {
        // A fixed size of 3, independent of value or mode.
        return 3;
    }
    
    public int getCount() {
        return this.mode;
    }
    
    public void reset() {
        // Clears only value. mode is kept.
        this.value = 0;
    }
}
