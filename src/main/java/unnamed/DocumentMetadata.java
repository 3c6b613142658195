package unnamed;

/**
 * Plain holder of four text fields, each null until assigned.
 */
public class DocumentMetadata
{
    public String title;

    public String author;

    public String subject;

    public String keywords;
}
