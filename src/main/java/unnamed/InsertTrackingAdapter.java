/*
 * Before passing a row move on to SectionedListModel, handles the move from row positions.size() -
 * 1 to row positions.size(). It records the old value of entry sectionIndex + 1 through
 * addMoveRecord and then sets that entry to oldRow.
 */
package unnamed;

public class InsertTrackingAdapter extends SectionedListModel {

	@Override
	public void onRowsMoved(int oldRow,int newRow) {
		
		int sectionIndex = findSectionIndex(oldRow);
		if (positions.size() == newRow && oldRow == newRow - 1) {
			int[] selectedPositions = positions.getData();
			
			addMoveRecord(sectionIndex + 1, selectedPositions[sectionIndex + 1], oldRow);
			
			selectedPositions[sectionIndex + 1] = oldRow;
		} 
		
		super.onRowsMoved(oldRow, newRow);
	}
	
	
	
}
