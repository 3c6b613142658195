/*
 * Holds a Snapshot array in a plain field that stays null until it is set.
 */
package unnamed;

class ItemArrayHolder {
	Snapshot[] items;
}
