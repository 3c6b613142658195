/*
 * A callback that receives a string name together with its integer index.
 */
package unnamed;

public interface IndexedStringConsumer {
	void accept(int index, String name);

}
