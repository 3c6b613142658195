package unnamed;

class OnSheetSelectListener implements ColorChangeListener  {
	final DialogShowListener owner;

	OnSheetSelectListener(DialogShowListener owner) {
		this.owner = owner;
	}

	@Override
	public void onColorChanged(int index) {
		 // index must lie within sheetNames, or the lookup throws after selectedIndex is already
		 // set.
		 owner.owner.sheetSelector.selectedIndex = index;
		 owner.owner.sheetSelector.view.setItem(owner.owner.sheetSelector.sheetNames[index]);
		 owner.owner.sheetSelector.dirty = true;
	}
}
