/*
 * Turns a DOM document holding an Atom-style feed into model objects. parseEntries scans every
 * "entry" element below the root and turns each into a SelectableItem (resource id starting with
 * "folder:") or a DocumentEntry. It also records the href of the first link whose rel is "next",
 * so a caller can page through results. hasNextLink and getNextLink reflect that only after
 * parseEntries has run. parseSingleEntry handles a document whose root is itself an entry, and
 * entries that fail to parse are dropped rather than aborting the list.
 */
package unnamed;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AtomFeedParser {
    /**
     * Set only by parseEntries; stays null before it runs or when the feed has no next link.
     */
    private String nextLink;
    private Document document;
    private GoogleDocsProvider feedContext;
    
    AtomFeedParser(Document d, GoogleDocsProvider context) {
        document = d;
        feedContext = context;   
    }
    
    /**
     * Searches all descendant link elements in document order, including ones inside entries, and
     * returns the href of the first whose rel is exactly "next". A matching link without href is
     * passed over, and any exception ends the search with null.
     */
    private String findNextLink(Element rootElement)
    {
        String nextLink = null;
        try {
            NodeList linkNodes = rootElement.getElementsByTagName("link");
            Element linkElement;
            for (int i = 0; linkNodes != null && i < linkNodes.getLength(); i++) {
                linkElement = (Element)linkNodes.item(i);
                Attr relAttr = linkElement.getAttributeNode("rel");
                if (relAttr != null && relAttr.getValue() != null) {
                    if (relAttr.getValue().equals("next")) {
                        Attr hrefAttr = linkElement.getAttributeNode("href");
                        if (hrefAttr != null)
                            return hrefAttr.getValue();
                    }
                }
            }
        } catch (Throwable ex) {
        }          
        
        return nextLink;
    }
    
    /**
     * Takes the first descendant with the given tag at any depth, not only direct children, and
     * returns its first child node's value, usually its text. Returns null when no such element
     * exists.
     */
    public static String getChildText(Element parentElement, String child)
    {
        String result = null;    
        NodeList elements = parentElement.getElementsByTagName(child);
        if (elements != null && elements.getLength() > 0) {
            result = ((Element)elements.item(0)).getFirstChild().getNodeValue();
        }
        return result;
    }
    
    /**
     * Reads one entry. Any exception, including a missing resource id, is printed and turns into
     * null, so parseEntries skips the entry.
     */
    private LabelSource parseEntry(Element foundEntry)
    {      
        try {      
            String title = getChildText(foundEntry, "title");
            String resourceId = getChildText(foundEntry, "gd:resourceId");     
            
            String type = null;
            String src = null;
            NodeList contentNodes = foundEntry.getElementsByTagName("content");
            if (contentNodes != null && contentNodes.getLength() > 0) {
                // DOM getAttribute returns an empty string, not null, for a missing attribute, so
                // type and src are null only when there is no content element.
                type = ((Element)contentNodes.item(0)).getAttribute("type");
                src = ((Element)contentNodes.item(0)).getAttribute("src");
            }
                
            NodeList linkNodes = foundEntry.getElementsByTagName("link");
            String webSrc = null;
            String parentHref = null;
            boolean editable = false;

            // Links are checked in order and later matches overwrite earlier ones, so the last
            // parent or alternate link wins; any edit link marks the entry editable.
            for (int i = 0; i < linkNodes.getLength(); i++) {
                String rel = ((Element)linkNodes.item(i)).getAttribute("rel");
                
                if (rel != null && rel.endsWith("#parent")) {
                    parentHref = ((Element)linkNodes.item(i)).getAttribute("href");
                }
                else if (rel != null && rel.equals("edit")) {
                    editable = true;    
                }
                else if (rel != null && rel.equals("alternate")) {
                    webSrc = ((Element)linkNodes.item(i)).getAttribute("href");    
                }
            }

            String updated = getChildText(foundEntry, "updated");
            
            // Folder ids get the lighter item, built without the updated date, source, etag, edit
            // state or web link.
            if (resourceId.startsWith("folder:"))
                return new SelectableItem(feedContext, title, resourceId, type, parentHref);
            else
                return new DocumentEntry(feedContext, title, resourceId, type, parentHref, updated, src, foundEntry.getAttribute("gd:etag"), editable, webSrc);
        } catch (Throwable ex) {
            ex.printStackTrace();
        } 
        
        return null;
    }
    
    /**
     * Returns null, not an empty Vector, when the feed has no entries.
     */
    public Vector parseEntries()
    {
        Element rootElement = document.getDocumentElement();
        Vector attemptsSinceCommit;       
        
        // Refreshed on every call, so it reflects the most recently parsed page.
        nextLink = findNextLink(rootElement); 
        
        // Pull out the individual entries
        NodeList entries = rootElement.getElementsByTagName("entry");
        attemptsSinceCommit = null;

        // Make sure we have some entries
        if (entries != null && entries.getLength() != 0) {
            int entryCount = entries.getLength();
            attemptsSinceCommit = new Vector();
            // Parse each entry
            for (int i = 0; i < entryCount; i++) {
                LabelSource entry = parseEntry((Element)entries.item(i));
                if (entry != null)
                    attemptsSinceCommit.add(entry);  
            }
        }         
        return attemptsSinceCommit;        
    }     
    
    public LabelSource parseSingleEntry()
    {
        Element rootElement = document.getDocumentElement();
        
        // Returns null when the root is not an entry; nextLink is left untouched.
        if (!rootElement.getTagName().equals("entry"))
            return null;
            
        return parseEntry(rootElement); 
    }  
    
    public boolean hasNextLink()
    {
        return nextLink != null;   
    }    
    
    
    public String getNextLink()
    {
        return nextLink;
    }      
}
