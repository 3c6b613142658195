package unnamed;

class FindReplaceListener3 implements ValueChangeListener{
	final ToolbarController owner;

	FindReplaceListener3(ToolbarController owner) {
		this.owner = owner;
	}

	@Override
	public void onValueChanged(SearchMode mode) {
		// Each mode goes to the matching owner action; NONE only refreshes, and null or other
		// values do nothing.
		if (mode == SearchMode.FIND) {
			owner.find();
		} else if (mode == SearchMode.REPLACE) {
			owner.replace();
		} else if (mode == SearchMode.REPLACE_ALL) {
			owner.replaceAll();
		} else if (mode == SearchMode.NONE) {
			owner.activity.refresh();
		}
	}
}
