package unnamed;

public class ScoreComparator
	implements ValueComparator
{

	public ScoreComparator() {
	}

	// orders by count first, then by start
	@Override
	public int compare( Object obj1, Object obj2 ) {
		// both arguments must be TaggedRange or the cast fails; ascending order, and equal count
		// and start compare as 0
		TaggedRange docinfo3 = (TaggedRange) obj1;
		TaggedRange docinfo3_1 = (TaggedRange) obj2;
		return docinfo3.count < docinfo3_1.count ? -1 :
			docinfo3.count > docinfo3_1.count ? 1 :
			docinfo3.first < docinfo3_1.first ? -1 :
			docinfo3.first > docinfo3_1.first ? 1 : 0;
	}
}
