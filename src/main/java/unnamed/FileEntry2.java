/*
 * Holds a file's path, size, name and extension, tied to a LicenseManager.
 */
package unnamed;

public class FileEntry2 {
	final LicenseManager manager;

	public String path;
	public int size;
	public String name;
	public String extension;

	public FileEntry2(LicenseManager manager) {
		this.manager = manager;
	}
}
