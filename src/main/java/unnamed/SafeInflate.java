package unnamed;

/**
 * Runs Base64Encoder over the given range of an array; returns null if that throws.
 */
public class SafeInflate {
	
    public static byte[] decompress(byte[] ex, int i, int count) {
    	byte[] result = null;
    	// Any Throwable, errors included, is swallowed and null returned instead.
    	try
        {
            result = new Base64Encoder().encodeBase64(ex, i, count);
        }
        catch (Throwable ex2)
        {
        }
    	return result;
    }
}
