package unnamed;

public final class IntCounter implements Sized {
    public int current;
    public int count;
    
    @Override
    public int size() {
        // A fixed size of 3, independent of current or count.
        return 3;
    }
    
    public int getCount() {
        return this.count;
    }
    
    public void reset() {
        // Clears only current. count is kept.
        this.current = 0;
    }
}
