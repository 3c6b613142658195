package unnamed;

class OnPageSelectListener implements ColorChangeListener {
	final DialogShowListener owner;

	OnPageSelectListener(DialogShowListener owner) {
		this.owner = owner;
	}

	@Override
	public void onColorChanged(int index) {
		 // index must lie within pageNames; the selector is then marked dirty.
		 owner.owner.pageSelector.selectedIndex = index;
		 owner.owner.pageSelector.view.setItem(owner.owner.pageSelector.pageNames[index]);
		 owner.owner.pageSelector.dirty = true;
	}
}
