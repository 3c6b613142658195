package unnamed;

public class InsertTrackingAdapter extends SectionedListModel {

	@Override
	public void onRowsMoved(int oldRow,int newRow) {
		
		int sectionIndex = findSectionIndex(oldRow);
		// Applies only when the last row moves one step down to the end, so newRow equals the
		// selection count.
		if (selection.getCount() == newRow && oldRow == newRow - 1) {
			int[] selectedPositions = selection.getPositions();
			
			shiftFrom(sectionIndex + 1, selectedPositions[sectionIndex + 1], oldRow);
			
			selectedPositions[sectionIndex + 1] = oldRow;
		} 
		
		super.onRowsMoved(oldRow, newRow);
	}
	
	
	
}
