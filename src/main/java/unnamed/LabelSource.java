/*
 * Reports a document's title and path, and whether it is editable and saved.
 */
package unnamed;

public interface LabelSource
{
    boolean isEditable();
    boolean isSaved();
    String getTitle();
    String getPath();    
}
