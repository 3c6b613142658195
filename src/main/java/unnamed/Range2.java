package unnamed;

public class Range2
{
    public int   mark;
    public int   limit;

    public int capacity;

    public int start;
    public int end;
    
    public boolean bold = false;
    public boolean italic = false;
    public boolean underlined = false;
    public boolean hidden = false;
    
    protected Range2()
    {
       
    }
	
    /**
     * Nothing enforces order, so the result is negative when end < start.
     */
    public int getLength()
	{
		return end - start;
	}	
}
