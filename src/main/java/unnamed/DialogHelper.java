package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import com.sellazo.docstogo.R;
import android.view.View;

/**
 * Each method builds a title-less dialog, wires its buttons and shows it. Errors are printed and
 * swallowed, so no dialog appears and the listener is never called. Only the SearchAwareDialog
 * constructor can throw out.
 */
public class DialogHelper {
   private static void showDialogView(Dialog dialog, boolean flagged, String text, Callback2 callback) {
      try {
         // requestWindowFeature must come before setContentView or Android throws. Feature 1 is
         // Window.FEATURE_NO_TITLE.
         dialog.requestWindowFeature(1);
         if(flagged) {
            dialog.setContentView(R.layout.flagged_message_dialog);
         } else {
            dialog.setContentView(R.layout.message_dialog);
         }

         ((TextView)dialog.findViewById(R.id.dialog_message)).setText(text);
         // The flagged layout also gets an extra fixed text.
         if(flagged) {
            ((TextView)dialog.findViewById(R.id.dialog_title)).setText(R.string.STR_NOTICE);
         }

         ((Button)dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new CallbackClickListener(callback, dialog));
         // Cancelling with Back reaches the callback through its own listener.
         dialog.setOnCancelListener(new CallbackCancelListener(callback));
         dialog.show();
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public static void showCheckDialog(Context context, String text, CheckBoxCallback callback) {
      try {
         Dialog dialog = new Dialog(context);
         dialog.requestWindowFeature(1);
         dialog.setContentView(R.layout.check_dialog);
         ((TextView)dialog.findViewById(R.id.check_dialog_message)).setText(text);
         CheckBox box = (CheckBox)dialog.findViewById(R.id.check_dialog_box);
         ((Button)dialog.findViewById(R.id.check_dialog_ok)).setOnClickListener(new CheckDialogOkListener(callback, box, dialog));
         dialog.setOnCancelListener(new CheckBoxCancelListener(callback, box));
         dialog.show();
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public static void showSimpleMessage(Context context, String text, Callback2 callback) {
      showDialogView(new Dialog(context), false, text, callback);
   }

   /**
    * Two choices, each with its own listener; cancelling is reported through a separate one.
    */
   public static void showOptionsDialog(Context context, String text, ActionListener4 listener) {
      try {
         Dialog dialog = new Dialog(context);
         dialog.requestWindowFeature(1);
         dialog.setContentView(R.layout.options_dialog);
         ((TextView)dialog.findViewById(R.id.dialog_message)).setText(text);
         ((Button)dialog.findViewById(R.id.dialog_choice_yes)).setOnClickListener(new SelectOneClickListener(listener, dialog));
         ((Button)dialog.findViewById(R.id.dialog_choice_no)).setOnClickListener(new SelectTwoClickListener(listener, dialog));
         dialog.setOnCancelListener(new SelectTwoCancelListener(listener));
         dialog.show();
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public static void showFlaggedMessage(Context context, boolean flagged, String text, Callback2 callback) {
      showDialogView(new Dialog(context), flagged, text, callback);
   }

   /**
    * Same layout as showOptionsDialog, with a third button made visible.
    */
   public static void showOptionsDialogWithThird(Context context, String text, ActionListener4 listener) {
      try {
         Dialog dialog = new Dialog(context);
         dialog.requestWindowFeature(1);
         dialog.setContentView(R.layout.options_dialog);
         ((TextView)dialog.findViewById(R.id.dialog_message)).setText(text);
         ((Button)dialog.findViewById(R.id.dialog_choice_yes)).setOnClickListener(new SelectOneDismissListener(listener, dialog));
         ((Button)dialog.findViewById(R.id.dialog_choice_no)).setOnClickListener(new DialogConfirmClickListener(listener, dialog));
         Button thirdButton = (Button)dialog.findViewById(R.id.dialog_choice_cancel);
         // 0 is View.VISIBLE.
         thirdButton.setVisibility(View.VISIBLE);
         thirdButton.setOnClickListener(new DialogActionClickListener(listener, dialog));
         dialog.setOnCancelListener(new ThreeChoiceCancelListener(listener));
         dialog.show();
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   /**
    * Same layout as showFlaggedMessage, but on a SearchAwareDialog built from the same arguments.
    */
   public static void showWrappedFlaggedMessage(Context context, boolean flagged, String text, Callback2 callback) {
      Dialog dialog = new SearchAwareDialog(context, context, flagged, text, callback);
      showDialogView(dialog, flagged, text, callback);
   }

   /**
    * Hides both choice buttons (8 is View.GONE) and shows the OK button and the third button
    * instead.
    */
   public static void showOkOnlyDialog(Context context, String text, ActionListener4 listener) {
      try {
         Dialog dialog = new Dialog(context);
         dialog.requestWindowFeature(1);
         dialog.setContentView(R.layout.options_dialog);
         ((TextView)dialog.findViewById(R.id.dialog_message)).setText(text);
         ((Button)dialog.findViewById(R.id.dialog_choice_yes)).setVisibility(View.GONE);
         ((Button)dialog.findViewById(R.id.dialog_choice_no)).setVisibility(View.GONE);
         Button okButton = (Button)dialog.findViewById(R.id.dialog_ok);
         okButton.setVisibility(View.VISIBLE);
         okButton.setOnClickListener(new OkButtonListener(listener, dialog));
         Button cancelButton = (Button)dialog.findViewById(R.id.dialog_choice_cancel);
         cancelButton.setVisibility(View.VISIBLE);
         cancelButton.setOnClickListener(new CancelButtonListener(listener, dialog));
         dialog.setOnCancelListener(new OkOnlyCancelListener(listener));
         dialog.show();
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}
