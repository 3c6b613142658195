/*
 * Persists sync accounts as an XML file in the QuaneTroSync folder under the configured sync root,
 * and reads them back into SyncAccount objects. The path helpers at the bottom rebuild every
 * location from the current settings on each call, so a changed syncRoot takes effect at once.
 * saveAccounts and loadAccounts share only the file layout: DT_ACCOUNTS wrapping DT_ACCOUNT
 * elements that each hold ID, NAME and ROOT children.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * Reads and writes the account list in ".dtaccounts" under storageRoot + "QuaneTroSync/".
 * storageRoot must end with "/", since names are appended directly.
 */
public class AccountStore {

  public static void saveAccounts(Vector accounts) {
    try {
      File outfile = new File(getAccountsFile());
      // Only an existing file is rewritten; if .dtaccounts is missing, nothing is written and the
      // call returns quietly.
      if (outfile.exists() && outfile.isFile()) {
        FileOutputStream stream = new FileOutputStream(outfile);
        XmlWriter writer = new XmlWriter(stream);
        
        writer.startTag("DT_ACCOUNTS");
        
        for (int i=0; i<accounts.size(); i++) {
          SyncAccount entry = (SyncAccount)accounts.elementAt(i);
          
          // Each account becomes a DT_ACCOUNT element whose ROOT holds the alias, not the full
          // rootPath, which loadAccounts rebuilds on reading.
          writer.startTag("DT_ACCOUNT");
          writer.startTag("ID"); writer.writeText(entry.id); writer.endTag();
          writer.startTag("NAME"); writer.writeText(entry.name); writer.endTag();
          writer.startTag("ROOT"); writer.writeText(entry.rootAlias); writer.endTag();
          writer.endTag();
        }  
        
        writer.endTag();
        stream.close();
        
        // copy the file to our document file as well
        if (FileUtils.fileExists(getAccountsDocFile())) {
          // The .doc copy is refreshed only when it already exists, matching the existence check
          // on the main file.
          FileUtils.copyFile(getAccountsFile(), getAccountsDocFile(), null);
        }
      }
    }
    catch (Throwable t) {
      // Any failure is printed and dropped, so callers get no signal that the save did not happen.
      t.printStackTrace();
    }
  }
  
  public static boolean isStorageMounted() {
    return StoragePaths.pathExists(getStorageRoot());
  }
  
  public static boolean isInSyncFolder(String path) {
    // A plain prefix test against the sync directory, so it matches that folder itself and
    // anything beneath it.
    return path.startsWith(getSyncDirectory());
  }
  
  /**
   * Returns an empty Vector rather than null when the file is absent or reading fails.
   */
  public static Vector loadAccounts() {
    Vector accounts = new Vector();
    
    try {
      File file = new File(getAccountsFile());
      if (file.exists() && file.isFile()) {
        XmlTokenReader tokens = new XmlTokenReader();
        XmlToken token = new XmlToken();
        
        // read from the accounts file
        tokens.setInput(new FileInputStream(file));
        
        SyncAccount current = null;
        String data = null;
        
        // walk the tokens of the file
        while (tokens.readToken(token)) {
          if (token.matchesTag("DT_ACCOUNTS".getBytes())) {
            // do nothing right now
          }
          else if (token.matchesTag("DT_ACCOUNT".getBytes())) {
            // An opening DT_ACCOUNT starts a fresh account. Text tokens below hold their trimmed,
            // unescaped content in data until the type-3 token for ID, NAME or ROOT consumes it.
            current = new SyncAccount();
          }
          else if (token.type == 5) {
            data = XmlBytes.unescapeToString(token.data, token.offset, token.length).trim();
          }
          else if (token.matchesType3("ID".getBytes())) {
            current.id = data;
            data = null;
          }
          else if (token.matchesType3("NAME".getBytes())) {
            current.name = data;
            data = null;
          }
          else if (token.matchesType3("ROOT".getBytes())) {
            // store the alias and full path
            current.rootPath = getSyncDirectory() + data; 
            // Example: with syncRoot "/sdcard/" and ROOT text "Work", rootPath becomes
            // "/sdcard/QuaneTroSync/Work/" while rootAlias stays "Work".
            if (!current.rootPath.endsWith("/")) {
              current.rootPath += "/";
            }
            
            current.rootAlias = data;
            data = null;
          }
          else if (token.matchesType3("DT_ACCOUNT".getBytes())) {
            // if we have a valid account then add it
            if (current != null &&
                current.id != null && 
                current.name != null &&
                current.rootPath != null) {
              // Only accounts with id, name and rootPath all set are kept; incomplete ones are
              // dropped without notice.
              accounts.add(current);
            }
            
            current = null;
          }
        }
      }
    }
    catch (Throwable t) {
      // Any exception discards everything read so far, including one thrown when an ID, NAME or
      // ROOT token arrives with no open account.
      accounts.clear();
    }
    
    return accounts;
  }
  
  private static String getStorageRoot() {
    return DocsToGoApp.getSettings().syncRoot;
  }
  
  private static String getSyncDirectory() {
    return getStorageRoot() + "QuaneTroSync/";
  }
  
  private static String getAccountsFile() {
    return getSyncDirectory() + ".dtaccounts";
  }
  
  private static String getAccountsDocFile() {
    return getSyncDirectory() + "dtaccounts.doc"; 
  }
}
