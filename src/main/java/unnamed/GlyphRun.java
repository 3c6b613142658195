/*
 * Mutable run descriptor with public fields; getLength is end minus start, so a run from 4 to 9
 * spans 5.
 */
package unnamed;

public class GlyphRun
{
    public int   offset;
    public int   styleIndex;

    public int capacity;

    public int start;
    public int end;
    
    public boolean reversed = false;
    public boolean lineSpacing = false;
    public boolean measureGlyphs = false;
    public boolean hidden = false;
    
    protected GlyphRun()
    {
       
    }
	
    public int getLength()
	{
		return end - start;
	}	
}
