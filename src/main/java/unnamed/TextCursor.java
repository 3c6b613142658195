/*
 * Steps through the sheets of a WorkbookModel in a ring that begins at runs.start, keeping a
 * CellIterator (layoutCache) set to the region to visit on the current sheet. An index of -1 means
 * no sheet is chosen. reset and invalidate return to that state, and advance picks the next sheet
 * and positions the iterator. apply re-targets the iterator on the current sheet and marks the
 * cursor dirty until the next advance.
 */
package unnamed;

final class TextCursor {
	
	private boolean dirty;	
	int startOffset;
	int endOffset;
	String text;
	CellRange runPosition;
	StringBuffer	buffer;
	CellAddress runs = new CellAddress();
	int index; 
	CellIterator layoutCache;
	
	TextCursor() {	
		text="";
		runPosition=new CellRange();
		index = -1;
		layoutCache = new CellIterator();
		buffer=new StringBuffer();
	}
	
	void reset() {
		index = -1;
	}
	
	void invalidate(int sheet, CellRange range) {
		// Resets when the sheet differs, when the range does not match the iterator's current
		// cell, or when the range has a non-zero width or height.
		if ((sheet != index) || (!range.matchesCell(layoutCache.cell.row, layoutCache.cell.col)) ||
				range.width!= 0 || range.height != 0)
			reset();
	}
	
	void apply(WorkbookModel model) {
		// A zero-sized runPosition means the whole sheet, up to its lastRow and lastCol.
		if (runPosition.width == 0 && runPosition.height == 0)
			layoutCache.setRegion(model, index,0,0,0,0,model.sheets[index].lastRow, model.sheets[index].lastCol);
       	else
       	layoutCache.setRegion(model, index, 0,0, runPosition.getMinX(),runPosition.getMinY(), 
       											runPosition.getMaxX(),runPosition.getMaxY());	
       	dirty=true;
	}
	
	/**
	 * With index -1 or an odd startOffset it restarts at runs.start. Otherwise it moves on modulo
	 * the sheet count, so with 3 sheets index 2 goes to 0.
	 */
	void advance(WorkbookModel model) {
    	//find next attached sheet.
    	if (index == -1 || (startOffset & 1) != 0) 
    		index = runs.start;
    	else
    		index = (index+1)%model.sheets.length;	
    	//apply selection display across extremities
    	if(index == runs.start) {
    		if (runPosition.width == 0 && runPosition.height == 0)
    			layoutCache.setRegion(model, index, runs.end, runs.line+1, 0,0,
    					model.sheets[index].lastRow, model.sheets[index].lastCol);
           	else
           		layoutCache.setRegion(model, index, runs.end, runs.line+1, runPosition.getMinX(), runPosition.getMinY(), 
           									runPosition.getMaxX(),runPosition.getMaxY());	
    	}
    	else
    		layoutCache.setCellPosition(model, index, 0, 0);
    	dirty=false;
	}
	
	boolean isDirty() {
		return dirty;
	}
		
	/**
	 * runs.end and runs.line apply only on the starting sheet; on any other sheet both getters
	 * give -1.
	 */
	int getStartIndex() {
		return (index == runs.start) ?runs.end :-1;
	}
	
	int getCharIndex() {
		return (index == runs.start) ?runs.line :-1;
	}
}
