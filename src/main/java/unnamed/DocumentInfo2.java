package unnamed;

public class DocumentInfo2 {
    public String title = null;
    public String author = null;
    public String subject = null;
    public String keywords = null;
}
