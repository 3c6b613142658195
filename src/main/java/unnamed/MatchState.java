package unnamed;

public class MatchState {
	public boolean ready = true;
	public int type = 1;
   	public double number = 0.0D;
   	public char chars[] = null;
    public byte bytes[] = null;
    public int start = 0;
    public int end = 0;
    public int length = 0;
    public boolean negative = false;
    
    public MatchState() {
    	reset();
    }
   	
    /**
     * Returns type to 1, clears number, both buffers and the range, and marks the state ready.
     */
    public void reset()
    {
        type = 1;
        number = 0.0D;
        chars = null;
        bytes = null;
        start = 0;
        end = 0;
        length = 0;
        ready = true;
    }	
}
