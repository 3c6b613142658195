package unnamed;

public final class RunProperties {
	public int rowIndex;
	public int colIndex;
	public int sheetIndex;
	public boolean isVisible;
	public int depth;

	/**
	 * -1 marks every index as unset.
	 */
	void reset() {
		this.depth = -1;
		this.sheetIndex = -1;
		this.colIndex = -1;
		this.rowIndex = -1;
		this.isVisible = false;
	}

	@Override
	public RunProperties clone() {
		RunProperties p = new RunProperties();
		p.rowIndex = this.rowIndex;
		p.colIndex = this.colIndex;
		p.sheetIndex = this.sheetIndex;
		p.isVisible = this.isVisible;
		p.depth = this.depth;
		return p;
	}
}
