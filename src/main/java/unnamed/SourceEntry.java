/*
 * Base for the entries of a document source. The constructor derives display, path and anchor
 * strings from its arguments, and the getters return them unchanged. The path is kept three ways:
 * as given, with everything up to the first colon removed, and with GoogleDocsProvider.rootPath
 * prefixed. isEditable and isSaved answer from the subclass type.
 */
package unnamed;

public abstract class SourceEntry
{
	protected GoogleDocsProvider source = null;
	protected String displayName = null;
	protected String rawName = null;
	protected String path = null;
	protected String kind = null;
	protected String anchor = null;
	protected String localPart = null;
	protected String fullPath = null;

	public SourceEntry(GoogleDocsProvider source, String sLabel, String path, String sStreamName, String sEncodedName)
	{
		this.source = source;
		this.displayName = sLabel;
		this.rawName = sLabel;
		this.path = path;
		this.kind = sStreamName;
		this.localPart = stripScheme(this.path);
		this.fullPath = withBasePrefix(this.path);

		if (sEncodedName != null)
		{
			this.anchor = extractAnchor(sEncodedName);
		}
		// When the encoded name gives no anchor and the path is not the provider's credentials
		// value, that value without its scheme becomes the anchor.
		if (anchor == null && !this.path.equals(GoogleDocsProvider.credentials))
		{
			anchor = stripScheme(GoogleDocsProvider.credentials);
		}
	}

	public static String stripScheme(String path)
	{
		// With no colon, indexOf returns -1, so the whole string comes back. Example: a:b:c gives
		// b:c.
		return path.substring(path.indexOf(":") + 1);
	}

	public static String extractAnchor(String path)
	{
		// Example: x%3Ay gives y. The test is > 0, so a %3A at index 0, or none at all, yields
		// null.
		path = path.indexOf("%3A")>0 ? path.substring(path.indexOf("%3A")+3) : null;
		return path;
	}

	public static String withBasePrefix(String value)
	{
		return GoogleDocsProvider.rootPath + value;
	}

	public boolean isEditable()
	{
		return this instanceof DocumentEntry;
	}

	public boolean isSaved()
	{
		return this instanceof SelectableItem;
	}

	public String getTitle()
	{
		return displayName;
	}
	public String getRawName()
	{
		return rawName;
	}
	public String getPath()
	{
		return fullPath;
	}
	public String getLocalPart()
	{
		return localPart;
	}
	public String getPath2()
	{
		return path;
	}
	public String getAnchor()
	{
		return anchor;
	}
}
