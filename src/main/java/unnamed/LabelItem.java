package unnamed;

/**
 * Wraps a single string value, which may be null.
 */
public class LabelItem implements ListDialogItem {

	private String value = null;
	
	public LabelItem(String value) {
		this.value = value;
	}
	
	@Override
	public String getLabel() {
		return value;
	}

	@Override
	public int getIconResId() {
		// This item always reports kind 0.
		return 0;
	}

}
