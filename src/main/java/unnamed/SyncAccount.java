package unnamed;

public class SyncAccount {
    public String title = null;
    public String author = null;
    public String subject = null;
    public String keywords = null;
}
