/*
 * Builds and shows a title-less list dialog whose rows come from a CheckableListAdapter, choosing
 * between a simple layout and a selections layout by a flag, each with its own title view id.
 * Callers pass either ready-made items or plain strings, which are first wrapped as LabelItem. One
 * OptionSelectListener serves as both adapter callback and item click listener, and has the dialog
 * stored on it before the dialog is shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import com.sellazo.docstogo.R;

public class ListDialogFactory
{
    public static Dialog showList(Context context, String title, ListDialogItem[] list, int initialItem, int flags, OptionSelectListener listener){
        return showListDialog(context, false, title, list, initialItem, flags, listener);
    }

    public static Dialog showListDialog(Context context, boolean isOdtOrTxt, String title, ListDialogItem[] list, int initialItem, int flags, OptionSelectListener listener){
        // Any failure while building or showing, such as a missing view, is printed and turns the
        // result into null, so callers must check for null.
        Dialog dlg = null;
        try {
            dlg = new Dialog(context);
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (isOdtOrTxt) {
                dlg.setContentView(R.layout.dlg_list_simple);
            } else {
                dlg.setContentView(R.layout.dlg_list_selections);
            }

            if (title != null){
                TextView tv;
                if (isOdtOrTxt) {
                    tv = (TextView)dlg.findViewById(R.id.topTitle);
                } else {
                    tv = (TextView)dlg.findViewById(R.id.tv_dlg_title);
                }
                tv.setVisibility(View.VISIBLE);
                tv.setText(title);
            }

            ListView lv = (ListView) dlg.findViewById(R.id.lv);
            lv.setAdapter(new CheckableListAdapter(context, isOdtOrTxt, list, initialItem, flags, listener));
            lv.setOnItemClickListener(listener);
            listener.dialog = dlg;

            dlg.show();

        } catch (Throwable e){
            dlg = null;
            e.printStackTrace();
        }

        return dlg;
    }

    public static void showStringList(Context context, String title, String[] labels, int initialItem, int flags, OptionSelectListener listener){
        showStringListDialog(context, false, title, labels, initialItem, flags, listener);
    }

    /**
     * A null labels array or any other failure is printed and swallowed, and the dialog is not
     * handed back here.
     */
    public static void showStringListDialog(Context context, boolean isOdtOrTxt, String title, String[] labels, int initialItem, int flags, OptionSelectListener listener){
        try {
            int len = labels.length;
            LabelItem[] list = new LabelItem[len];
            for (int i=0; i<len; i++){
                list[i] = new LabelItem(labels[i]);
            }
            showListDialog(context, isOdtOrTxt, title, list, initialItem, flags, listener);

        } catch (Throwable e){
            e.printStackTrace();
        }
    }


}
