package unnamed;

/**
 * The morning and afternoon designators of one language, long and short; each null until assigned.
 */
public class DocumentMetadata
{
    public String am;

    public String pm;

    public String amShort;

    public String pmShort;
}
