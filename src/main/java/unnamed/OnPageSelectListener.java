package unnamed;

class OnPageSelectListener implements ColorChangeListener {
	final DialogShowListener owner;

	OnPageSelectListener(DialogShowListener owner) {
		this.owner = owner;
	}

	@Override
	public void onColorChanged(int index) {
		 // index must lie within the palette; the text colour picker is then marked changed.
		 owner.owner.fontColorPicker.selectedIndex = index;
		 owner.owner.fontColorPicker.button.setColor(0xFF000000 | owner.owner.fontColorPicker.colors[index]);
		 owner.owner.fontColorPicker.dirty = true;
	}
}
