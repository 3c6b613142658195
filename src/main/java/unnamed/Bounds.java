package unnamed;

public class Bounds {

	/**
	 * One style of the document: startX is its kind (0 paragraph, 1 character, 2 table, 3 list),
	 * startY the style it is based on, endX and endY its paragraph and character properties (indexes
	 * into the state's flagsRecords and timedRecords, or -1). Shared by every instance:
	 * instanceCount is the default paragraph style and starts at 0, activeId the comment style and
	 * starts at -1.
	 */
	public static int instanceCount;
	public static int activeId = -1;
	
	public int startX;
	public int startY;
	public int endX;
	public int endY;
}
