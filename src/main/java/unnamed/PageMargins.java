package unnamed;

public class PageMargins {
	
	/**
	 * Defaults are left 0, with top, right, bottom and header at 1440.
	 */
	public PageMargins() {
		reset();
	}
	
	public int left; 
    public int top; 
    public int right; 
    public int bottom;
    public int header; 
    
    /**
     * Built by reset, so it holds the defaults unless a caller changes its public fields.
     */
    public static final PageMargins DEFAULT = new PageMargins();

	public void reset() {
		left = 0;
		top = 1440;
		right = 1440;
		bottom = 1440;
		header = 1440;
	}
	
	public void copyFrom(PageMargins other) {
		left = other.left;
		top = other.top;
		right = other.right;
		bottom = other.bottom;
		header = other.header;
	}
	
	public PageMargins copy() {
		PageMargins clone = new PageMargins();
		clone.copyFrom(this);
		return clone;
	}

	public boolean isSameAs(PageMargins margins) {
		return left == margins.left && top == margins.top && right == margins.right && bottom == margins.bottom && header == margins.header;
	}
	
}
