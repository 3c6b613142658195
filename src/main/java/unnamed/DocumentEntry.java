package unnamed;

import android.text.format.Time;

/**
 * Model object to keep track of a document entry from google docs
 */
public class DocumentEntry extends SourceEntry implements TimeSpan {

	private String resourceId;
	private String owner;
	private boolean shared;
	private long modified;
	private String link;

	/**
     * Creates the entry
     * @param rootFile  The root provider
     * @param name  The name of the entry
     * @param rawName   The raw name of the entry
     * @param ext   The extension of the entry
     * @param id    The id of the entry
     * @param rfc3339Datetime   The modification time, or null for the current time
     * @param resourceId    The resource id of the entry
     * @param owner The owner of the entry
     * @param shared    Whether the entry is shared
     * @param link  The link of the entry
     */
	public DocumentEntry(GoogleDocsProvider rootFile, String name, String rawName,
					  	 String ext, String id, String rfc3339Datetime, 
					  	 String resourceId, String owner, boolean shared, String link) {

		super(rootFile, name, rawName, ext, id);
		
		this.resourceId = resourceId;
		this.owner = owner;
		this.shared = shared;
		this.link = link;
		
		// Any parse failure, including a malformed string, falls back to the current time instead
		// of failing construction.
		try {
		    if (rfc3339Datetime != null) {
		        Time parser = new Time();
		        parser.parse3339(rfc3339Datetime);
		        modified = parser.toMillis(false);
		    } else {
		        modified = System.currentTimeMillis();
		    }
		} catch (Throwable t) {
		    modified = System.currentTimeMillis();
		}
		
		// This runs last because appendExtension reads link, which is assigned above.
		this.displayName = appendExtension(this.rawName);
	}
	
	private String appendExtension(String name) {

		String ext = null;
		String type = getType();					
		// parse the current extension of the name
		String nameExt;
		// Only the text after the last dot counts: "a.b.c" gives "c", and a trailing dot gives "".
		if (name.lastIndexOf(".") >= 0)					{
			nameExt = name.substring(name.lastIndexOf(".")+1);
		}
		else	{
			nameExt = null;
		}
		
		// set the extension
		if (type.equalsIgnoreCase("document")) {
			ext = FileTypes.EXT_DOC;
		} else if (type.equalsIgnoreCase("spreadsheet")) {
			ext = FileTypes.EXT_XLS;
		} else if (type.equalsIgnoreCase("presentation")) {
		    
		    if (link != null && link.contains("docs.google.com/presentation/")) {
		        // has a docs.google.com/presentation/ link, 
		        // so this file is exported as a pptx.
		        ext = FileTypes.EXT_PPTX;
		    } else if (link != null && link.contains("docs.google.com/present/")) {
		        // has a docs.google.com/present/ link, 
		        // so this file is exported as a ppt
		        ext = FileTypes.EXT_PPT;
		    } else {
		        // Presentations without a recognised link get the same extension as present/
		        // links.
		        ext = FileTypes.EXT_PPT;
		    }
		} else if (type.equalsIgnoreCase("file"))		{
			ext = FileIconProvider.getCanonicalExtension(kind);
		}
		// A name that already ends in the type's extension, in any case, is left alone. Otherwise
		// the extension is added, so "x.txt" gains a second one.
		if (ext != null && (nameExt == null || !nameExt.equalsIgnoreCase(ext)))	{
			name += "." + ext;
		}
		return name;
	}
	
    @Override
    public long getStartTime() {
    	// No start time is tracked; -1 signals its absence.
    	return -1;
    }

    @Override
    public long getEndTime() {
    	return modified;
    }

	public String getResourceId() {
        return resourceId;
    }
    
	public String getType() {
	    // path must contain a colon. Without one, indexOf returns -1 and substring throws.
	    return path.substring(0, path.indexOf(":"));
	}
	
	public String getOwner() {
	    return owner;
	}
	
	public boolean isShared() {
	    return shared;
	}
}
