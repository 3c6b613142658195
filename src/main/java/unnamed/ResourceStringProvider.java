package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.sellazo.docstogo.R;

/**
 * Maps numeric ids to app string resources. Unknown ids give an empty string, never null.
 */
public class ResourceStringProvider extends SlideResourceManager {
   @Override
   public synchronized String getLabel(int id) {
      int resId;
      switch(id) {
      case 1:
         resId = R.string.STR_FAKE_PLACEHOLDER_WARNING;
         break;
      case 3:
         resId = R.string.STR_MASTER_TITLE_OR_BODY_MISSING;
         break;
      case 4:
         resId = R.string.STR_NEW_FILE_FIRST_SLIDE_TITLE;
         break;
      case 5:
         resId = R.string.STR_NEW_FILE_FIRST_SLIDE_BODY;
         break;
      case 6:
         resId = R.string.STR_NEW_FILE_SECOND_SLIDE_TITLE;
         break;
      case 7:
         resId = R.string.STR_NEW_FILE_SECOND_SLIDE_BODY;
         break;
      default:
         // Id 2 and every unlisted id end up here.
         resId = -1;
      }

      String label;
      if(resId >= 0) {
         label = DocsToGoApp.getAppResources().getString(resId);
      } else {
         label = "";
      }

      return label;
   }

   @Override
   public void logError(int code, String title, String detail) {
      AndroidResourceProvider.logError(code, title, detail);
   }

   @Override
   public synchronized String getString(int id) {
      int resId;
      switch(id) {
      // The text a new presentation's two slides start with, under the labels' ids.
      case 4: case 5: case 6: case 7:
         return getLabel(id);
      case 3001:
         resId = R.string.STR_UNSUPPORTED_FORMAT_PASSWORD_TO_OPEN;
         break;
      case 3002:
         resId = R.string.STR_UNSUPPORTED_FORMAT_WORD_XML;
         break;
      case 3003:
         resId = R.string.STR_UNSUPPORTED_FORMAT_OTHER;
         break;
      case 3004:
         resId = R.string.STR_NO_SLIDES_IN_FILE;
         break;
      case 3005:
         resId = R.string.STR_INVALID_FORMAT_MISSING_STREAM;
         break;
      case 3006:
         resId = R.string.STR_INVALID_FORMAT_NOT_RECOGNIZED;
         break;
      case 3007:
         resId = R.string.STR_INVALID_FORMAT_FILE_CORRUPT;
         break;
      default:
         resId = -1;
      }

      String description;
      if(resId >= 0) {
         description = DocsToGoApp.getAppResources().getString(resId);
      } else {
         description = "";
      }

      return description;
   }

   @Override
   public synchronized IntArrayHolder getIconPixels(int id) {
      IntArrayHolder holder = new IntArrayHolder();
      switch(id) {
      case 3:
         Bitmap bitmap = BitmapFactory.decodeResource(DocsToGoApp.getAppResources(), R.drawable.sstg_notes_marker);
         int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
         bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
         holder.values = pixels;
         holder.start = bitmap.getWidth();
         holder.end = bitmap.getHeight();

         // pure green pixels become white
         for(int i = 0; i < holder.values.length; ++i) {
            // Alpha is ignored in the test and cleared in the result: 0x8000FF00 becomes
            // 0x00FFFFFF, a transparent white.
            if((holder.values[i] & 16777215) == '\uff00') {
               holder.values[i] = 16777215;
            }
         }

         return holder;
      default:
         holder = null;
         return holder;
      }
   }
}
