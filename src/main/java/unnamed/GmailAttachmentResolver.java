package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

public class GmailAttachmentResolver {
  private static String authority = "gmail-ls";
  private static String messagesSegment = "messages";
  private static String attachmentsSegment = "attachments";
  
  private static String joinedInfosColumn = "joinedAttachmentInfos";  
  
  /**
   * Each attachment line is pipe-separated as name|value|type|count. A line with fewer than four
   * fields, or a non-numeric fourth field, throws.
   */
  private ResourceInfo parseAttachmentInfo(String attachmentFormatted) {
    ResourceInfo res = new ResourceInfo();
    
    String[] fields = TextUtils.split(attachmentFormatted, "\\|");
    res.name = fields[0];
    res.value = fields[1];
    res.type = fields[2];
    res.count = Integer.parseInt(fields[3]);

    return res;
  }
  
  /**
   * Returns null unless the authority is "gmail-ls" and the path is
   * messages/<user>/<id>/attachments/<name>. A path with fewer than five segments throws.
   */
  public String findAttachmentPath(ContentResolver cr, Uri uri) {
    String path = null;
    final String thisAuthority = uri.getAuthority();
    
    if (thisAuthority.equals(GmailAttachmentResolver.authority)) {
      List<String> pathSegments = uri.getPathSegments();
      String messagesStr = pathSegments.get(0);
      String userMe = pathSegments.get(1);
      String messageId = pathSegments.get(2);
      String attachmentsStr = pathSegments.get(3);
      String wantedName = pathSegments.get(4);
      
      if (messagesStr.equals(GmailAttachmentResolver.messagesSegment) && attachmentsStr.equals(GmailAttachmentResolver.attachmentsSegment)) {
        // getPathSegments returns decoded segments, so the user part is encoded again before the
        // parent message URI is rebuilt.
        Uri findUri = Uri.parse("content://"+thisAuthority+"/"+GmailAttachmentResolver.messagesSegment+"/"+Uri.encode(userMe)+"/"+messageId);
        
        String[] projection = new String[] {GmailAttachmentResolver.joinedInfosColumn};
        Cursor cursor = cr.query(findUri, projection, null, null, null);
        try {
        
        if (cursor != null && cursor.moveToFirst()) {
          // Multiple attachments for this provider are separated by newlines
          String[] attachments = TextUtils.split(cursor.getString(0), Pattern.compile("\n"));
          
          // The first attachment whose name matches wins, and its value field is returned as the
          // path.
          for (int i = 0; i < attachments.length; i++) {
            ResourceInfo res = parseAttachmentInfo(attachments[i]);
            
            if (res.name.equals(wantedName)) {
              // The attachment we want
              path = res.value;
              break;
            }
          }
        }
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
      }
    }
      
    return path;
  }
}
