/*
 * A file name with byte data, initially null, and offset, initially -1.
 */
package unnamed;

public class EmbeddedFile extends FunctionSpec {
	public String fileName;
	public byte[] data = null;
	public int offset = -1;
}
