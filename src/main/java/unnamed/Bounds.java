package unnamed;

public class Bounds {

	/**
	 * Shared by every instance; nextId starts at 0, activeId at -1.
	 */
	public static int nextId;
	public static int activeId = -1;
	
	public int startX;
	public int startY;
	public int endX;
	public int endY;
}
