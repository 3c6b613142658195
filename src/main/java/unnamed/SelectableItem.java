/*
 * A source entry that reports itself selected exactly when its path equals
 * GoogleDocsProvider.authHeader.
 */
package unnamed;

public class SelectableItem extends SourceEntry implements Selectable{

    public SelectableItem(GoogleDocsProvider googleDocsProvider, String label, String logicalName, String path, String provider) {
        super(googleDocsProvider, label, logicalName, path, provider);
    }

    @Override
    public boolean isSelected(){
        if(getPath().equals(GoogleDocsProvider.authHeader))
            return true;

        return false;
    }
}
