/*
 * A BaseElement that reports a count of one and carries a maxItems limit, which starts at 100.
 */
package unnamed;

public class ConfigurableItem extends BaseElement {

	public int maxItems = 100;

	public ConfigurableItem() {
	}

	@Override
	public int getCount() {
		return 1;
	}

}
