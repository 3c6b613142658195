package unnamed;

/**
 * What the details dialog and the browser show of a cloud document. owner is fixed at
 * construction.
 */
public class FileInfo {
	final GoogleDocsProvider owner;
	public String path;
	public String title;
	public  long endTime;
	public boolean shared;
	public String typeDescription;
	public String typeLabel;
	
	public FileInfo(final GoogleDocsProvider owner) {
		this.owner = owner;
	}
}
