package unnamed;

/**
 * Splits a progress value across several weighted segments and reports the
 * aggregate progress to a delegate.
 * 
 */
public class WeightedProgressListener implements FloatPredicate {
	private IntVector segments = new IntVector();
	private int index = 0;
	private int base = 0;
	private int total = 0;
	private FloatPredicate delegate;

	public WeightedProgressListener(FloatPredicate delegate) {
		this.delegate = delegate;
	}

	public void addSegment(int weight) {
		segments.add(weight);
		total += weight;
	}

	/**
	 * On the last segment base becomes total, so the reported value is 1. With weights 2 and 3,
	 * after one advance a progress of 0.5 reports (2 + 3 * 0.5) / 5 = 0.7.
	 */
	public boolean advance() {
		// Add the current segment to the base.
		if (segments.size() - 1 > index)
			base += segments.elementAt(index++);
		else
			base = total;
		return accept(0);
	}

	@Override
	public boolean accept(float progress) {
		// Make the progress relative and pass it on.
		return delegate != null ? delegate.accept((base + segments
				.elementAt(index) * progress) / total) : false;
	}
}
