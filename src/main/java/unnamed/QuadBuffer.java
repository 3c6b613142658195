/*
 * Holds four reusable CharCategories slots and a count; reset clears every slot and sets the count
 * back to zero.
 */
package unnamed;

public final class QuadBuffer {
	public int count;
	public CharCategories[] slots;

	public QuadBuffer() {
		this.slots = new CharCategories[4];

		for (int i = 0; i < this.slots.length; ++i) {
			this.slots[i] = new CharCategories();
		}
	}

	public void reset() {
		for (int i = 0; i < 4; ++i) {
			this.slots[i].reset();
		}

		this.count = 0;
	}


}
