package unnamed;

/**
 * A DocRange that also carries a count.
 */
public class TaggedRange extends DocRange {
	public int count;
}
