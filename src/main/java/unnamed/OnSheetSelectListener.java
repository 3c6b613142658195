package unnamed;

class OnSheetSelectListener implements ColorChangeListener  {
	final DialogShowListener owner;

	OnSheetSelectListener(DialogShowListener owner) {
		this.owner = owner;
	}

	@Override
	public void onColorChanged(int index) {
		 // index must lie within the palette, or the lookup throws after selectedIndex is already
		 // set.
		 owner.owner.backColorPicker.selectedIndex = index;
		 owner.owner.backColorPicker.button.setColor(0xFF000000 | owner.owner.backColorPicker.colors[index]);
		 owner.owner.backColorPicker.dirty = true;
	}
}
