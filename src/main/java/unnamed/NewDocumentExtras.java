/*
 * Carries four new-document options through Android Intent extras: applyTo writes them under fixed
 * keys and readFromIntent reads them back, so both must use the same keys. Missing extras read as
 * null for the directory and false for the flags. isLocal is neither written nor read by either
 * method.
 */
package unnamed;

import android.content.Intent;

public class NewDocumentExtras
{
    private static String newFileDirKey = "NEW_FILE_DIR";
    private static String isNewGdocsKey = "IS_NEW_GDOCS_FILE";
    private static String addToStarredKey = "ADD_TO_STARRED_FILES";
    private static String readOnlyKey = "IS_READ_ONLY_GDOC";
    public String newFileDir = null;
    public boolean isNewGdocsFile = false;
    public boolean addToStarred = false;
    public boolean readOnly = false;
    public boolean isLocal = false;

    public void applyTo( Intent intent )
    {
        intent.putExtra( newFileDirKey, newFileDir );
        intent.putExtra( isNewGdocsKey, isNewGdocsFile );
        intent.putExtra( addToStarredKey, addToStarred );
        intent.putExtra( readOnlyKey, readOnly );
    }

    public void setTargetFolder( String dir )
    {
        newFileDir = dir;
    }

    public void setRemote( boolean value )
    {
        isNewGdocsFile = value;
    }

    public void readFromIntent( Intent intent )
    {
        // All four transferred fields are overwritten, even when an extra is absent, so values set
        // before this call are replaced.
        newFileDir = intent.getStringExtra( newFileDirKey );
        isNewGdocsFile = intent.getBooleanExtra( isNewGdocsKey, false );
        addToStarred = intent.getBooleanExtra( addToStarredKey, false );
        readOnly = intent.getBooleanExtra( readOnlyKey, false );
    }

    public void setReadOnly( boolean value )
    {
        readOnly = value;
    }

    public void setFavorite( boolean value )
    {
        addToStarred = value;
    }
}
