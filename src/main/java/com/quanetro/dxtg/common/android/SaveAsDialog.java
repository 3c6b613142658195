package com.quanetro.dxtg.common.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellazo.docstogo.R;

import unnamed.SaveAsCancelListener;
import unnamed.CancelSaveClickListener;
import unnamed.ConfirmCallback;
import unnamed.DialogHelper;
import unnamed.SaveAsBrowseListener;
import unnamed.EntryListener;
import unnamed.FileTypes;
import unnamed.FileUtils;
import unnamed.SaveAsClickListener;

/**
 * The save-as dialog: a name, the folder it goes to, a button to choose another folder and the
 * save and cancel buttons. The listener hears code 1 with the full path to save to, 2 when the
 * dialog is cancelled, and 3 with the typed name when another folder is to be chosen.
 */
public class SaveAsDialog {

  /**
   * path is the document's own path, which gives the extension and, when name or folder is null,
   * the name offered and the folder.
   */
  public static void showSaveAsDialog(Context context, String path, String name, String folder, Bitmap icon, EntryListener listener) {
    String fileName = FileTypes.getFileName(path);
    if (name == null) {
      int dot = fileName.lastIndexOf('.');
      name = dot > 0 ? fileName.substring(0, dot) : fileName;
    }
    if (folder == null) {
      folder = FileTypes.getParentPath(path);
    }
    Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.save_as_dialog);
    if (icon != null) {
      ((ImageView) dialog.findViewById(R.id.save_as_icon)).setImageBitmap(icon);
    }
    EditText nameEdit = (EditText) dialog.findViewById(R.id.save_as_name);
    nameEdit.setText(name);
    ((TextView) dialog.findViewById(R.id.save_as_location)).setText(folder);
    ((Button) dialog.findViewById(R.id.save_as_browse)).setOnClickListener(new SaveAsBrowseListener(listener, nameEdit, dialog));
    ((Button) dialog.findViewById(R.id.save_as_save)).setOnClickListener(new SaveAsClickListener(context, dialog, fileName, folder, listener));
    ((Button) dialog.findViewById(R.id.save_as_cancel)).setOnClickListener(new CancelSaveClickListener(listener, dialog));
    dialog.setOnCancelListener(new SaveAsCancelListener(listener));
    dialog.show();
  }

  /**
   * Builds the target from the folder, the typed name and the extension of fileName. An empty
   * name or a read-only target gets a message; an existing target is overwritten only after the
   * user agrees.
   */
  public static void saveAs(Context context, Dialog dialog, String fileName, String folder, EntryListener listener) {
    String name = ((EditText) dialog.findViewById(R.id.save_as_name)).getText().toString().trim();
    if (name.length() == 0) {
      DialogHelper.showSimpleMessage(context, context.getString(R.string.STR_SAVE_AS_FILE_NAME_NOT_SPECIFIED), null);
      return;
    }
    String extension = FileTypes.getExtension(fileName);
    String target = folder + name + (extension.length() > 0 ? "." + extension : "");
    if (!FileUtils.fileExists(target)) {
      listener.onEntry(1, target);
      dialog.dismiss();
    } else if (FileUtils.isReadOnly(target)) {
      DialogHelper.showSimpleMessage(context, context.getString(R.string.STR_SAVE_AS_FILE_READONLY), null);
    } else {
      DialogHelper.showOptionsDialog(context, context.getString(R.string.STR_SAVE_AS_FILE_EXISTS), new ConfirmCallback(listener, target, dialog));
    }
  }
}
