package unnamed;

public class MatchState {
	public boolean succeeded = true;
	public int kind = 1;
   	public double value = 0.0D;
   	public char format[] = null;
    public byte result[] = null;
    public int start = 0;
    public int end = 0;
    public int length = 0;
    public boolean quoted = false;
    
    public MatchState() {
    	reset();
    }
   	
    /**
     * Returns kind to 1, clears value, both buffers and the range, and marks the state succeeded.
     */
    public void reset()
    {
        kind = 1;
        value = 0.0D;
        format = null;
        result = null;
        start = 0;
        end = 0;
        length = 0;
        succeeded = true;
    }	
}
