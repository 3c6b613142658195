/*
 * A list dialog entry that pairs a label, which toString also returns, with an integer code, and
 * reports icon id 0.
 */
package unnamed;

public class BookmarkListItem implements ListDialogItem {
	private String name;
	private int code;

	public BookmarkListItem(String name, int code) {
		this.name = name;
		this.code = code;
	}

	@Override
	public String getLabel() {
		return name;
	}

	@Override
	public int getIconResId() {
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
