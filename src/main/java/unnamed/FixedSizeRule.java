package unnamed;

/**
 * Fixed size dimension/measurement rule.
 */
public class FixedSizeRule extends TitleShape {

    /** Maximum length constraint. */
	public int maxLength = 100;

    /**
     * Gets the count.
     * @return 1
     */
    @Override
	public int getCount() {
        return 1;
    }
}
