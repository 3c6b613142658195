/*
 * Static helpers for the file list. They create uniquely named files under the storage root and
 * copy or append file contents. They also run dialog-driven flows to delete, rename and send
 * files. Copy, delete and rename report through FileOperationListener so the caller can refresh,
 * while failures appear as alert dialogs. Delete and rename do their work inside dialog button
 * callbacks, so those methods return before any file has changed.
 */
package com.quanetro.dxtg.ptg.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileOperation
{
	private static final int REQUIRED_TEMP_SPACE = 20 * 1024 * 1024;

	/**
	 * Implemented by the caller to update its view after a copy, delete or rename.
	 */
	public interface FileOperationListener {
		public void onFileCopied(File src, File dst);
		public void onFileDeleted(File file);
		public void onFileRenamed(File oldFile, File newFile);
	}

	private static String getTempDir(Context ctx, boolean showErrDlg)
	{
		return Utils.getStorageRoot();
	}

	/**
	 * Tries the plain name first, then numbered variants until createNewFile succeeds.
	 * "report.pdf" gives "report (1).pdf", then "report (2).pdf", and "notes" gives "(1) notes".
	 * Each candidate is sanitized before use. If createNewFile throws, the last candidate File is
	 * returned as built.
	 */
	public static File createTempFile(Context ctx, String filename, boolean showErrDlg)
	{
		File tempFile = null;

		try {
			int count = 0;
			String name;
			int dotPos = filename.lastIndexOf('.');

			do {
				if (count == 0)
					name = filename;
				else {
					if (dotPos != -1)
						name = filename.substring(0, dotPos) + " (" + Integer.toString(count) + ")" + filename.substring(dotPos);
					else
						name = "(" + Integer.toString(count) + ") " + filename;
				}

				name = Utils.sanitizeFilename(name);
				tempFile = new File(getTempDir(ctx, showErrDlg) + File.separator + name);
				count++;
			} while (!tempFile.createNewFile());
		}
		catch (IOException e) {
		}

		return tempFile;
	}

	public static void copy(Context ctx, FileOperationListener listener, File srcFile, File dstFile, boolean showErrDlg)
	{
		try {
			InputStream is = new FileInputStream(srcFile);
			OutputStream os = new FileOutputStream(dstFile);

			byte[] buf = new byte[1024];
			int len;
			// Copies in 1 KB chunks until read reports no more bytes.
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}

			is.close();
			os.close();

			// The listener hears only of a copy that ran to the end without an exception.
			if (listener != null)
				listener.onFileCopied(srcFile, dstFile);
		}
		catch (Exception e) {
			// Any failure removes the partly written destination, so no truncated copy is left
			// behind.
			if (dstFile.exists()) {
				try {
					dstFile.delete();
				}
				catch (SecurityException e1) {
				}
			}

			if (showErrDlg)
				Utils.showAlertDlg(ctx, ResourceHelper.getStringId("ptg_err_operation_failed"), false);
		}
	}

	public static void append(Context ctx, File dstFile, File srcFile, boolean showErrDlg)
	{
		try {
			// The true flag opens the destination in append mode, so the source bytes follow its
			// existing content.
			OutputStream os = new FileOutputStream(dstFile, true);
			InputStream is = new FileInputStream(srcFile);
			
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
			
			is.close();
			os.close();
		}
		catch (Exception e) {
			if (showErrDlg)
				Utils.showAlertDlg(ctx, ResourceHelper.getStringId("ptg_err_operation_failed"), false);
		}
	}

	/**
	 * Empties the directory depth-first before deleting it. The return value reflects only the
	 * final delete, which fails if any entry inside could not be removed.
	 */
	public static boolean deleteDirectory(File path) {
		if( path.exists() ) {
			File[] files = path.listFiles();
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		return( path.delete() );
	}

	public static void delete(final Context ctx, final FileOperationListener listener, final File file)
	{
		AlertDialog.Builder b = new AlertDialog.Builder(ctx);
		b.setTitle(ResourceHelper.getStringId("ptg_app_name"));

		String msg = Utils.replace(ctx, "ptg_confirm_delete", "%1", file.getName());
		b.setMessage(msg);

		b.setPositiveButton(ResourceHelper.getStringId("ptg_misc_yes"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean deleted = false;
				try {
					// A path that is neither a file nor a directory leaves deleted false, which
					// shows the error alert.
					if (file.isFile())
						deleted = file.delete();
					else if (file.isDirectory())
						deleted = deleteDirectory(file);
					// The listener is called whenever no exception was thrown, regardless of the
					// delete result.
					if (listener != null)
						listener.onFileDeleted(file);
				}
				catch (Exception e) {
				}
				if (!deleted)
					Utils.showAlertDlg(ctx, ResourceHelper.getStringId("ptg_err_operation_failed"), false);
			}
		});

		b.setNegativeButton(ResourceHelper.getStringId("ptg_misc_no"), null);
		b.show();
	}

	public static void rename(final Context ctx, final FileOperationListener listener, final File file)
	{
		AlertDialog.Builder b = new AlertDialog.Builder(ctx);

		LayoutInflater inflater = LayoutInflater.from(ctx);
		View v = inflater.inflate(ResourceHelper.getLayoutId("ptg_rename"), null);

		final EditText et = (EditText)v.findViewById(ResourceHelper.getViewId("ptg_rename_edit"));
		et.setText(file.getName());

		b.setView(v);

		b.setPositiveButton(ResourceHelper.getStringId("ptg_misc_ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newName = et.getText().toString();

				if (newName.length() == 0)
					Utils.showAlertDlg(ctx, ResourceHelper.getStringId("ptg_err_invalid_file_name"), false);
				else {
					// Only files get the extension forced. "draft" becomes "draft.pdf", and
					// "Draft.PDF" is kept as typed because the check is case-insensitive.
					// Directories keep the typed name.
					if (file.isFile() && !newName.toLowerCase().endsWith(".pdf"))
						newName += ".pdf";
					File newFile = new File(file.getParentFile(), newName);
					// Confirming the unchanged name closes the dialog without touching the file.
					if (!file.equals(newFile)) {
						if (newFile.exists()) {
							String msg = Utils.replace(ctx, "ptg_rename_already_exists", "%1", newFile.getName());
							Utils.showAlertDlg(ctx, msg, false);
						}
						else {
							boolean renamed = false;
							try {
								renamed = file.renameTo(newFile);
							}
							catch (Exception e) {
							}

							if (renamed) {
								if (listener != null)
									listener.onFileRenamed(file, newFile);
							}
							else
								Utils.showAlertDlg(ctx, ResourceHelper.getStringId("ptg_err_operation_failed"), false);
						}
					}
				}
			}
		});

		b.setNegativeButton(ResourceHelper.getStringId("ptg_misc_cancel"), null);
		
		b.show();
		
		// Runs 100 ms after show, so the edit field is on screen when it takes focus and the soft
		// keyboard is requested for it.
		et.postDelayed(new Runnable() {
			@Override
			public void run() {
				et.requestFocus();
				InputMethodManager inputManager = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et, 0);
			}
		}, 100);
	}

	public static void send(Context ctx, String name, Uri uri)
	{
		String subject = Utils.replace(ctx, "ptg_misc_emailing", "%1", name);

		Intent intent = new Intent(Intent.ACTION_SEND);
		// Grants the receiving app read access to the stream URI. The application/pdf type narrows
		// the chooser to apps that accept PDFs.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("application/pdf");
		ctx.startActivity(Intent.createChooser(intent, null));
	}
}
