package unnamed;

public class ScoreComparator
	implements ValueComparator
{

	public ScoreComparator() {
	}

	// orders by count first, then by start
	@Override
	public int compare( Object obj1, Object obj2 ) {
		// both arguments must be DocumentInfo3 or the cast fails; ascending order, and equal count
		// and start compare as 0
		DocumentInfo3 docinfo3 = (DocumentInfo3) obj1;
		DocumentInfo3 docinfo3_1 = (DocumentInfo3) obj2;
		return docinfo3.count < docinfo3_1.count ? -1 :
			docinfo3.count > docinfo3_1.count ? 1 :
			docinfo3.first < docinfo3_1.first ? -1 :
			docinfo3.first > docinfo3_1.first ? 1 : 0;
	}
}
