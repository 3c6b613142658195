/*
 * Vector that re-sorts itself by an optional comparator after addElement and after setComparator
 * while autoSort is on. setAutoSort returns the previous setting.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class ItemVector extends Vector {
	private Comparator comparator;
	private boolean autoSort = true;

	/**
	 * Binary search needs sorted contents. A miss returns a negative insertion point rather than
	 * -1.
	 */
	public int find(Object obj) {
		if (this.comparator != null) {
			return Arrays.binarySearch(toArray(), obj, this.comparator);
		}
		return super.indexOf(obj);
	}

	public void sort() {
		if (this.comparator != null && size() > 0) {
			// Sorts the backing array in place over the live elements only.
			Arrays.sort(this.elementData, 0, size(), this.comparator);
		}
	}

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
		if (autoSort) {
			sort();
		}
	}

	public boolean setAutoSort(boolean flag) {
		boolean old = autoSort;
		autoSort = flag;
		return old;
	}

	@Override
	public void addElement(Object item) {
		super.addElement(item);
		if (autoSort) {
			sort();
		}
	}

}
