/*
 * Mutable error record holding a result code, an optional cause and a sequence number; reset
 * returns them to 0, null and -1.
 */
package unnamed;

public final class ErrorResult
	implements Sized
{

	public int code;
	public Throwable error;
	public int sequence = -1;

	public ErrorResult() {
	}

	@Override
	public int size() {
		return 5;
	}

	public void reset() {
		code = 0;
		error = null;
		sequence = -1;
	}

}
