package unnamed;

/**
 * What the details dialog and the browser show of a cloud document.
 */
public class FileInfo {
    final GoogleDocsProvider owner;
    public String title;
    public String typeDescription;
    public String path;
    public String typeLabel;
    public long endTime;
    public boolean shared;

    public FileInfo(GoogleDocsProvider owner) {
        this.owner = owner;
    }
}
