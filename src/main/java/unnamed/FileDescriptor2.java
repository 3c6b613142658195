package unnamed;

/**
 * Plain holder for a file's name, path and MIME type. Every field starts null.
 */
public class FileDescriptor2 {
  public String name;
  public String path;
  public String mimeType;
}
