package unnamed;

public class NamedValue2 implements ListDialogItem {
	private String name;
	private int code;

	public NamedValue2(String name, int code) {
		this.name = name;
		this.code = code;
	}

	@Override
	public String getLabel() {
		return name;
	}

	@Override
	public int getIconResId() {
		// Always level 0; the code is kept apart and never reported here.
		return 0;
	}

	public int getCode() {
		return this.code;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
