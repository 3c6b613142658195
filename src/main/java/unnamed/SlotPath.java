package unnamed;

public class SlotPath
{
   public int slot;
   private String name;
   public int position = -1;

   /**
    * Builds the file path and recreates the file if it is missing
    * or cannot be opened.
    */
   public String resolvePath(){
   	String path = AppStorageDirs.getPath(2) + this.name;
   	boolean exists = FileUtils.fileExists(path);
   	if (exists){
   		// Opening and closing only probes readability. Any exception counts as missing, and the
   		// file is then deleted and created again.
   		try {
			new LocalFileInputStream(path).close();
		} catch (Exception e) {
			exists = false;
		}
   	}
   	if (!exists){
   		FileUtils.deleteFile(path);
			FileUtils.createFile(path);
   	}
   	return path;
   }

   public void setName(String s)
   {
      name = s;
   }
}
