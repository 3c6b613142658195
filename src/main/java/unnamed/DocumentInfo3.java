package unnamed;

/**
 * An IntPair7 that also carries a count.
 */
public class DocumentInfo3 extends IntPair7 {
	public int count;
}
