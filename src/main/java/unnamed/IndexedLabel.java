package unnamed;

/*
 * A {@code NamedCount} that carries an additional value.
 */
public class IndexedLabel extends NamedCount {
	private int value;

	public IndexedLabel(String title, int value, int level) {
		super(title, level);
		this.value = value;
	}

	@Override
	public int getIconResId() {
		return value;
	}

}
