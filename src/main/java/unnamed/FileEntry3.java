package unnamed;

/**
 * Public fields describe one entry. owner is fixed at construction.
 */
public class FileEntry3 {
	final GoogleDocsProvider owner;
	public String path;
	public String name;
	public  long size;
	public boolean isDirectory;
	public String type;
	public String extension;
	
	public FileEntry3(final GoogleDocsProvider owner) {
		this.owner = owner;
	}
}
