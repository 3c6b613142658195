package unnamed;

/**
 * Wraps a single string value, which may be null.
 */
public class TextItem2 implements ListItem2 {

	private String value = null;
	
	public TextItem2(String value) {
		this.value = value;
	}
	
	@Override
	public String getValue() {
		return value;
	}

	@Override
	public int getKind() {
		// This item always reports kind 0.
		return 0;
	}

}
