package unnamed;

/**
 * Wraps a single string value, which may be null.
 */
public class TextItem2 implements ListDialogItem {

	private String value = null;
	
	public TextItem2(String value) {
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
