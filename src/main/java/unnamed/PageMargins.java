package unnamed;

public class PageMargins {
	
	/**
	 * Defaults are flags 0, with leftMargin, rightMargin, topMargin and bottomMargin at 1440.
	 */
	public PageMargins() {
		reset();
	}
	
	/**
	 * Section properties: bit 1 of flags is a landscape page; the margins are in twips.
	 */
	public int flags;
	public int leftMargin;
	public int rightMargin;
	public int topMargin;
	public int bottomMargin;
    
    /**
     * Built by reset, so it holds the defaults unless a caller changes its public fields.
     */
    public static final PageMargins DEFAULT = new PageMargins();

	public void reset() {
		flags = 0;
		leftMargin = 1440;
		rightMargin = 1440;
		topMargin = 1440;
		bottomMargin = 1440;
	}
	
	public void copyFrom(PageMargins other) {
		flags = other.flags;
		leftMargin = other.leftMargin;
		rightMargin = other.rightMargin;
		topMargin = other.topMargin;
		bottomMargin = other.bottomMargin;
	}
	
	public PageMargins copy() {
		PageMargins clone = new PageMargins();
		clone.copyFrom(this);
		return clone;
	}

	public boolean isSameAs(PageMargins margins) {
		return flags == margins.flags && leftMargin == margins.leftMargin && rightMargin == margins.rightMargin && topMargin == margins.topMargin && bottomMargin == margins.bottomMargin;
	}
	
}
