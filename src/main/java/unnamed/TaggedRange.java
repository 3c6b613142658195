package unnamed;

/**
 * An IntPair7 that also carries a count.
 */
public class TaggedRange extends IntPair7 {
	public int count;
}
