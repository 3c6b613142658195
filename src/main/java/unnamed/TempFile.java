/*
 * Resolves a named file under storage path 2 and makes sure a file exists there.
 */
package unnamed;

public class TempFile
{
    public int   cacheId = -1;
    private String fileName ;
    public int   priority;

    public TempFile()
    {
    }
    
    /**
     * Keeps an existing file that opens without error; a missing or unopenable file is deleted and
     * created anew. setFileName must come first, since fileName is appended as it stands.
     */
    public String resolvePath()
    {
        String pathname = AppStorageDirs.getDefaultPath(2) + fileName ;
        boolean bCreate = true ;
        
        if ( FileUtils.fileExists(pathname) )
        {
            LocalFileInputStream fs = null ;
            
            try
            {
            	fs = new LocalFileInputStream(pathname);
                fs.close();
                bCreate = false ;
            }
            catch ( Exception e )
            {
            }
        }
        
        if ( bCreate )
        {
        	FileUtils.deleteFile(pathname);
        	FileUtils.createFile(pathname);
        }
        
        return pathname ;
    }
    
    public void setFileName ( String fileName )
    {
    	this.fileName = fileName ;
    }

}
