package unnamed;

/**
 * Plain holder for day, month and year; reset zeroes all three.
 */
public final class DateParts {
	public int day;
	public int month;
	public int year;

	/**
	 * Resets all fields to zero
	 */
   public void reset() {
      day = 0;
	month = 0;
	year = 0;
	}
}
