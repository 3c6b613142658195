/*
 * Shows a dialog with the name, type, location, size and last-modified time of one path. onCreate
 * fills the layout from the local file when it exists and is readable. Otherwise it uses the
 * Google Docs store's metadata when that store claims the path, and if neither applies the fields
 * keep their layout defaults. Both routes end in showDetails and formatTimestamp, and the OK
 * button is wired last in either case.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import com.sellazo.docstogo.R;

public class FilePropertiesDialog
  extends    Dialog 
{
  private Context context;
  private String filePath;
  
  
  public FilePropertiesDialog(Context context, String filePath) {
    super(context);
    
    this.context = context;
    this.filePath = filePath;
  }
  
  private String formatTimestamp(long timestamp) {
    Date date = new Date();
    date.setTime(timestamp);
    
    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
    
    // The result is the locale's long date followed by the time in the device's 12- or 24-hour
    // setting, joined by a space.
    return dateFormat.format(date) + " " + timeFormat.format(date);
  }
  
  private void showDetails(String name, String type, String location, String size, String lastModified) {
    ((TextView) findViewById(R.id.name)).setText(name);
    ((TextView) findViewById(R.id.type)).setText(type);
    ((TextView) findViewById(R.id.location)).setText(location);
    ((TextView) findViewById(R.id.size)).setText(size);
    ((TextView) findViewById(R.id.last_modified)).setText(lastModified);
  }
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // requestWindowFeature must run before setContentView, or Android throws once content has been
    // added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.file_details_dialog);
    
    /* Set dialog title. */
    ((TextView) findViewById(R.id.header_bar_title)).setText(R.string.d2go_dialog_file_detail_title);
    
    /* Attempt to load the meta-information. */
    String name         = FileTypes.getFileName(filePath);
    String location     = FileTypes.getParentPath(filePath);
    String type         = FileIconProvider.getTypeDescription(context, filePath);
    
    File file = new File(filePath);
    
    /* Load off of the disk. */
    if (file.exists() && file.canRead()) {
      // The size text is built from the byte count using localized byte and kilobyte
      // abbreviations.
      String fileSize     = FileTypes.formatSize(file.length(), true, getContext().getResources().getString(R.string.bytes_type_abbreviated), getContext().getResources().getString(R.string.kilobytes_type_abbreviated));
      
      String lastModified = formatTimestamp(file.lastModified());
      
      showDetails(name, type, location, fileSize, lastModified);
    /* Else check if we're a Google Docs file. */
    } else {
      StoreRegistry registry = StoreRegistry.getInstance();
      // Looks up the store registered under id 2 and uses it as the Google Docs provider.
      GoogleDocsProvider googleDocsProvider = (GoogleDocsProvider) registry.findStore(2);
      
      if (googleDocsProvider.isRootPath(filePath)) {
        FileInfo info = googleDocsProvider.getFileInfo(filePath);
        
        String lastModified = formatTimestamp(info.endTime);
        
        // In this branch the size field shows info.typeLabel and the location shows info.path,
        // rather than values read from disk.
        showDetails(info.title, info.typeDescription, info.path, info.typeLabel, lastModified);
      }
    }
    
    /* "OK" button. */
    ((Button) findViewById(R.id.dialog_ok)).setOnClickListener(new FilePropertiesOkListener(this));
  }
}
