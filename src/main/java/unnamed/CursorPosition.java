/*
 * A mutable row and column pair that starts and resets to zero.
 */
package unnamed;

class CursorPosition {
	
	public int row = 0;

	public int column = 0;
	
	public CursorPosition() {
		
	}
	
	public void reset() {
		this.row = 0;
		this.column = 0;
	}
}
