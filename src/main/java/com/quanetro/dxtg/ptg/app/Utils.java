/*
 * Static helpers for the viewer screen: sp-to-pixel conversion, drawing a centred multi-line
 * message, splitting a path, reading the app version, string substitution, filename cleanup,
 * guessing a URI scheme, and several dialogs. Resources are found through ResourceHelper name
 * lookups, so ResourceHelper must already point at the right package. The rotate and zoom dialogs
 * share one pattern: a CheckBoxAdapter inside a plain Dialog records the tapped row, and the
 * dismiss listener turns that row into a RenderView call. The about and update dialogs send a
 * callback intent with reason code 2 or 1, and show an alert with the exception text if no
 * activity handles it.
 */
package com.quanetro.dxtg.ptg.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanetro.dxtg.ptg.android.JARCallbackDefinitions;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

public class Utils
{
   /**
    * Converts the supplied scaled pixel size to pixels.
    * 
    * @return size in pixels
    */
   public static int calcScaledPixelSize(Context context, int size)
   {
      DisplayMetrics metrics = new DisplayMetrics();

      // The context must be an Activity; any other Context causes a ClassCastException here.
      Activity activityCtx = (Activity)context;
      activityCtx.getWindowManager().getDefaultDisplay().getMetrics(metrics);

      // Scales by the display's scaled density. For example, 12 sp at a scaledDensity of 1.5 gives
      // 18.0, which rounds to 18 px.
      float pixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics);

      return Math.round(pixelSize);
   }

   public static void drawMsg(Canvas canvas, Rect rc, String msg)
   {
      // Each newline-separated piece is drawn as its own line of text.
      String split[] = Pattern.compile("\n").split(msg);

      Paint paint = new Paint();
      paint.setColor(Color.LTGRAY);
      paint.setAntiAlias(true);
      paint.setTextAlign(Align.CENTER);

      float textSpacing = paint.getFontSpacing();
      float x = rc.centerX();
      // Centres the text block vertically. For example, 3 lines with 20 px spacing around centerY
      // 100 start at baseline 70 and are drawn at 70, 90 and 110.
      float y = rc.centerY() - (split.length * textSpacing) / 2;

      for (int i = 0; i < split.length; i++)
         canvas.drawText(split[i], x, y + (i * textSpacing), paint);
   }

   public static String[] explodePathName(String pathName)
   {
      // Returns dir, fname, ext (in that order)
      String[] dirFileExt = new String[3];
      int dot_pos = pathName.lastIndexOf('.');
      // Uses the platform separator, which is '/' on Android.
      int slash_pos = pathName.lastIndexOf(java.io.File.separatorChar);

      // get path
      if (slash_pos != -1)
         dirFileExt[0] = pathName.substring(0, slash_pos);
      else
         dirFileExt[0] = "";

      // get file name and ext
      if (dot_pos > slash_pos + 1)
      {
         dirFileExt[1] = pathName.substring(slash_pos + 1, dot_pos);
         dirFileExt[2] = pathName.substring(dot_pos + 1);
      }
      else
      {
         dirFileExt[1] = pathName.substring(slash_pos + 1);
         dirFileExt[2] = "";
      }

      return dirFileExt;
   }

   /**
    * Get application's current version code.
    * 
    * @return application's version code from the {@code AndroidManifest.xml}
    */
   public static int getAppVersionCode(Context context)
   {
      // Falls back to 1 if the package cannot be found.
      int versionCode = 1;
      try
      {
         PackageInfo info;
         info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         versionCode = info.versionCode;
      }
      catch (PackageManager.NameNotFoundException e)
      {
      }
      return versionCode;
   }

   /**
    * Get application's current version name.
    * 
    * @return application's version name from the {@code AndroidManifest.xml}
    */
   public static String getAppVersionName(Context context)
   {
      // Falls back to "?" if the package cannot be found.
      String versionName = "?";
      try
      {
         PackageInfo info;
         info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         versionName = info.versionName;
      }
      catch (PackageManager.NameNotFoundException e)
      {
      }

      return versionName;
   }

   public static String getStorageRoot()
   {
      return android.os.Environment.getExternalStorageDirectory().getPath();
   }

   public static boolean hasNonASCIIChars(String str)
   {
      boolean hasNonASCIIChars = false;
      int len = str.length();

      for (int i = 0; i < len; i++)
         if (str.charAt(i) > 127)
         {
            hasNonASCIIChars = true;
            break;
         }

      return hasNonASCIIChars;
   }

   static public boolean isMultitouchSupported()
   {
      int sdkVersion = android.os.Build.VERSION.SDK_INT;
      // SDK level 5 or higher is treated as supporting multitouch.
      return sdkVersion >= 5;
   }

   public static void performStartupChecks(Context context)
   {
   }

   /**
    * Replaces a portion of the string in a resource
    * 
    * @return the string with the replacement
    */
   public static String replace(Context context, String id, String target, String replacement)
   {
      Resources res = context.getResources();
      // id is a resource name, not a numeric id; it is resolved through ResourceHelper before the
      // text is substituted.
      return replace(res.getString(ResourceHelper.getStringId(id)), target, replacement);
   }

   /**
    * Replaces a portion of a string.
    * 
    * @return the string with the replacement
    */
   public static String replace(String in, String target, String replacement)
   {
      String out = "";

      // A null input returns "" rather than null.
      if (in != null)
      {
         int len = target.length();

         StringBuffer buffer = new StringBuffer();
         int startIndex = 0;

         while (true)
         {
            // For example, replace("a%sb%s", "%s", "X") gives "aXbX".
            int subIndex = in.indexOf(target, startIndex);

            if (subIndex == -1)
            {
               buffer.append(in.substring(startIndex));
               break;
            }
            else
            {
               buffer.append(in.substring(startIndex, subIndex));
               buffer.append(replacement);
               // Scanning resumes after the match, so matches never overlap and the inserted
               // replacement text is not searched again.
               startIndex = subIndex + len;
            }
         }

         out = buffer.toString();
      }

      return out;
   }

   /**
    * Sanitizes the input file name.
    * 
    * @param fname the file name to sanitize
    * @return sanitized name
    */
   public static String sanitizeFilename(String fname)
   {
      // Each of : \ / * ? | < > becomes an underscore. For example, "a/b:c" becomes "a_b_c".
      String santitized = fname.replaceAll("[:\\\\/*?|<>]", "_");
      return santitized;
   }

   public static void showAboutDlg(Context context)
   {
      final Intent intent = new Intent(JARCallbackDefinitions.CALLBACK_ACTION);
      // Reason code 2 marks an about request in the callback intent.
      intent.putExtra(JARCallbackDefinitions.EXTRA_REASON_KEY, 2);

      try
      {
         context.startActivity(intent);
      }
      catch(ActivityNotFoundException e)
      {
         showAlertDlg(context, e.toString(), false);
      }
   }

   public static void showAlertDlg(Context context, int msgId, boolean doFinish)
   {
      Resources res = context.getResources();
      showAlertDlg(context, res.getString(msgId), doFinish);
   }

   public static void showAlertDlg(final Context context, String msg, boolean doFinish)
   {
      // Copied into a final local so the anonymous click listener can capture it.
      final boolean finishActivity = doFinish;
      Builder build = new AlertDialog.Builder(context);
      build.setTitle(ResourceHelper.getStringId("ptg_app_name"));
      build.setMessage(msg);
      build.setPositiveButton(ResourceHelper.getStringId("ptg_misc_ok"), new DialogInterface.OnClickListener()
      {
         public void onClick(DialogInterface dialog, int whichButton)
         {
            dialog.cancel();

            // Finishing requires the context to be an Activity.
            if (finishActivity)
               ((Activity)context).finish();
         }
      });

      build.show();
   }

   /**
    * Show properties of PDF
    */
   public static void showPropertiesDlg(Context ctx, RenderState rs, Uri sourceURI)
   {
      // The properties are metadata of the currently open document, read from rs.pdfRender. Any
      // field that returns null keeps the text set in the layout.
      AlertDialog dlg = new AlertDialog.Builder(ctx).create();      
      LayoutInflater inf = LayoutInflater.from(ctx);
      View propLayout = inf.inflate(ResourceHelper.getLayoutId("ptg_properties"), null);
      TableLayout table = (TableLayout)propLayout.findViewById(ResourceHelper.getViewId("ptg_prop_table"));

      // Set the second column to shrinkable
      table.setColumnShrinkable(1, true);

      // Fill in the properties document in the layout
      TextView tv = (TextView)propLayout.findViewById(ResourceHelper.getViewId("ptg_prop_title"));
      String str;
      if ((str = rs.pdfRender.getTitle()) != null)
         tv.setText(str);

      tv = (TextView)propLayout.findViewById(ResourceHelper.getViewId("ptg_prop_author"));
      if ((str = rs.pdfRender.getAuthor()) != null)
         tv.setText(str);

      tv = (TextView)propLayout.findViewById(ResourceHelper.getViewId("ptg_prop_subject"));
      if ((str = rs.pdfRender.getSubject()) != null)
         tv.setText(str);

      tv = (TextView)propLayout.findViewById(ResourceHelper.getViewId("ptg_prop_keywords"));
      if ((str = rs.pdfRender.getKeywords()) != null)
         tv.setText(str);

      tv = (TextView)propLayout.findViewById(ResourceHelper.getViewId("ptg_prop_modified"));
      GregorianCalendar gc = rs.pdfRender.getModDate();
      if (gc != null)
      {
         Date date = new Date(gc.getTimeInMillis());
         // Short date with medium-length time, in the default locale.
         java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.MEDIUM);
         tv.setText(df.format(date));
      }

      // Create and show the dialog
      dlg.setTitle(ResourceHelper.getStringId("ptg_menu_properties"));
      dlg.setIcon(android.R.drawable.ic_dialog_info);
      dlg.setView(propLayout);
      dlg.show();
   }

   public static void showRotateDlg(final Context context, final RenderView renderView)
   {
      Resources res = context.getResources();

      final String orientations[] = new String[] { res.getString(ResourceHelper.getStringId("ptg_menu_rotate_left")),
            res.getString(ResourceHelper.getStringId("ptg_menu_rotate_right")),
            res.getString(ResourceHelper.getStringId("ptg_menu_rotate_180"))};

      Dialog dialog = new Dialog(context);
      // -1 means no row starts checked.
      final CheckBoxAdapter adapter = new CheckBoxAdapter(context, dialog, -1, orientations);
      ListView listView = new ListView(context);
      listView.setAdapter(adapter);
      // Without a transparent cache hint the list draws a black background.
      listView.setCacheColorHint(Color.TRANSPARENT);  // listbox has black bg unless you set the cache hint to the bg color
      listView.setItemsCanFocus(false);
      listView.setTextFilterEnabled(true); 
      listView.setOnItemClickListener(new OnItemClickListener()
      {
         public void onItemClick(AdapterView<?> parent, View view, int position, long id)
         {
            adapter.onItemClick(position);
         }
      });

      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(listView);
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
      {
         public void onDismiss(DialogInterface dialog)
         {
            int pos = adapter.getSelectedPos();
            // The adapter returns -1 if the dialog closed without a pick. Rows 0, 1 and 2 map to
            // -90, 90 and 180 degrees.
            if (pos != -1)
            {
               if(pos == 0)
                  renderView.rotate(-90);
               else if(pos == 1)
                  renderView.rotate(90);
               else
                  renderView.rotate(180);
            }
         }
      });
      
      dialog.show();
   }

   public static void showUpdatesDlg(Context context)
   {
      final Intent intent = new Intent(JARCallbackDefinitions.CALLBACK_ACTION);
      // Reason code 1 marks an update request in the callback intent.
      intent.putExtra(JARCallbackDefinitions.EXTRA_REASON_KEY, 1);

      try
      {
         context.startActivity(intent);
      }
      catch(ActivityNotFoundException e)
      {
         showAlertDlg(context, e.toString(), false);
      }
   }

   public static void showWaitPageLoad(Context context)
   {
      Toast toast = Toast.makeText(context, ResourceHelper.getStringId("ptg_wait_page_load"), Toast.LENGTH_SHORT);
      // Centres the toast on the screen rather than using the default bottom position.
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
   }
   
   public static void showZoomDlg(final Context context, final RenderView renderView)
   {
      Resources res = context.getResources();
      RenderState rs = renderView.getRenderState();

      int level[];
      String levelStr[];
      int checkedLevel = -1;
      // The reading view lists only its reading levels. The normal view adds two entries, Fit to
      // width and Fit to screen.
      if(renderView.isReadingView())
      {
         levelStr = new String[rs.readingLevels.length];
         level = new int[rs.readingLevels.length];

         for(int i = 0 ; i < rs.readingLevels.length ; i++)
         {
            // Reverses the order so the largest level comes first. Labels divide by 100, so 15000
            // becomes "150%".
            level[i] = rs.readingLevels[(rs.readingLevels.length-i) - 1];
            levelStr[i] = Integer.toString(level[i]/100) + "%";
            if(rs.readingLevel == level[i])
            {
               checkedLevel = i;
            }
         }
      }
      else
      {
         levelStr = new String[rs.zoomLevels.length + 1];
         level = new int[rs.zoomLevels.length + 1];

         // Stops one short of the end. The slot at length-1 is then taken by Fit to width, so
         // zoomLevels[0] gets no row.
         for(int i = 0 ; i < rs.zoomLevels.length - 1 ; i++)
         {
            level[i] = rs.zoomLevels[(rs.zoomLevels.length-i) - 1];
            levelStr[i] = Integer.toString(level[i]/100) + "%";
            if(rs.zoomLevel == level[i])
            {
               checkedLevel = i;
            }
         }

         // Fit to width
         level[rs.zoomLevels.length - 1] = 1;
         levelStr[rs.zoomLevels.length - 1] = res.getString(ResourceHelper.getStringId("ptg_menu_fit_to_width"));
         // Later checks overwrite earlier ones, so a fit entry wins over a numeric row with the
         // same value.
         if(rs.zoomLevel == rs.rc.calcFitWidthZoomLevel())
            checkedLevel = rs.zoomLevels.length - 1;
         
         // Fit to screen
         level[rs.zoomLevels.length] = 0;
         levelStr[rs.zoomLevels.length] = res.getString(ResourceHelper.getStringId("ptg_menu_fit_to_screen"));
         if(rs.zoomLevel == 0)
            checkedLevel = rs.zoomLevels.length;
      }


      Dialog dialog = new Dialog(context);
      final CheckBoxAdapter adapter = new CheckBoxAdapter(context, dialog, checkedLevel, levelStr);
      ListView listView = new ListView(context);
      listView.setAdapter(adapter);
      listView.setCacheColorHint(Color.TRANSPARENT);  // listbox has black bg unless you set the cache hint to the bg color
      listView.setItemsCanFocus(false);
      listView.setTextFilterEnabled(true);
      listView.setOnItemClickListener(new OnItemClickListener()
      {
         public void onItemClick(AdapterView<?> parent, View view, int position, long id)
         {
            adapter.onItemClick(position);
         }
      });

      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(listView);
      // Copied into a final local so the dismiss listener can index it. Row positions match the
      // levels indices one to one.
      final int[] levels = level;
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
      {
         public void onDismiss(DialogInterface dialog)
         {
            int pos = adapter.getSelectedPos();
            if (pos != -1)
            {
               renderView.performZoom(levels[pos]);
            }
         }
      });

      dialog.show();
   }

   public static String verifyURIScheme(String filePath)
   {
      String lc = filePath.toLowerCase();
      // These schemes are matched case-insensitively and returned unchanged.
      if ((lc.startsWith("http:")) || (lc.startsWith("https:")) || (lc.startsWith("mailto:")) || (lc.startsWith("tel:")))
         return filePath;

      // Any other text containing ':' is treated as an unsupported scheme and yields null.
      if (filePath.indexOf(':') == -1)
      {
         if (filePath.indexOf('@') == -1)
         {
            // If the string only contains numbers, it is probably a phone number
            boolean isTel = true;
            for (int i = 0, len = filePath.length(); i < len; i++)
            {
               char c = filePath.charAt(i);
               if (Character.isDigit(c) == false && c != ' ' && c != '-' && c != '.' && c != '(' && c != ')')
               {
                  isTel = false;
                  break;
               }
            }

            if(isTel)
               filePath = "tel:" + filePath;
            else
               filePath = "http://" + filePath;
         }
         else
            filePath = "mailto:" + filePath;
      }
      else
         // Unsupported scheme
         filePath = null;

      return filePath;
   }
}
