package unnamed;

/**
 * A {@code LabelSource} with a start and an end time.
 */
public interface TimeSpan extends LabelSource {
	/**
	 * The start time.
	 * 
	 * @return the start time
	 */
	long getStartTime();

	/**
	 * The end time.
	 * 
	 * @return the end time
	 */
	long getEndTime();
}
