package com.quanetro.dxtg.ptg.android;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.ApplicationActivity;
import com.quanetro.dxtg.common.android.DataStoreChooserActivity;
import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.SaveAsDialog;
import com.quanetro.dxtg.common.android.ToGoActivity;

import java.io.File;

import unnamed.ActivityAdapter;
import unnamed.ActivityHelper;
import unnamed.ActivityToggleListener;
import unnamed.DialogDismissClickListener;
import unnamed.DialogLauncher;
import unnamed.ErrorMessageListener;
import unnamed.FileActionListener;
import unnamed.FileTypes;
import unnamed.GoogleDocsProvider;
import unnamed.HelpLauncher;
import unnamed.HttpException;
import unnamed.AppStorageDirs;
import unnamed.StoreRegistry;
import com.sellazo.docstogo.R;

/**
 * Short-lived activity driven by EXTRA_CALLBACK_REASON. It finishes once it regains window focus,
 * that is, after any dialog or child activity it opened goes away.
 */
public class JARCallbackActivity 
	extends 
		ApplicationActivity
{
	
	private static String TAG = "JARCallbackActivity";
	private String pendingPath;
	private Bitmap icon;
	
	/**
	 * Static methods like this one give code holding only an instance access to private members.
	 */
	public static ActivityHelper getController(JARCallbackActivity activity){
		return activity.lastWord;
	}

	private void chooseDataStore() 
	{
		startDataStoreChooser(false);
	}

	private void showSaveAsDialog(Intent intent, String filename, String fullPath) {

		// Lookup the suggested path from the local intent
		String path = intent.getStringExtra(JARCallbackDefinitions.EXTRA_SAVEAS_PATH);
		// Without the EXTRA_SAVEAS_PATH extra, no dialog is shown.
		if(path!=null){
			// With no chosen location, a path in the Google Docs directory defaults to its parent
			// folder in the store returned by findStore(2).
			if(fullPath == null && AppStorageDirs.isInGDocsDir(path) ) {
				GoogleDocsProvider googleDocsDataStore = (GoogleDocsProvider)StoreRegistry.getInstance().findStore(2);
				String parentDir = googleDocsDataStore.parentFolderPath(path);
				fullPath = parentDir;
			}
			SaveAsDialog.showSaveAsDialog (this, path, filename, fullPath, icon, new FileActionListener(this, path));
		}

	}

	
	public static void openFile(JARCallbackActivity activity,
			String path) {
		activity.loadFile(path);
	}
	
	public static void showError(JARCallbackActivity activity, Throwable e) {
		activity.showErrorDialog(e);
	}
	
	public static void startDataStoreChooser(JARCallbackActivity activity, boolean isEditorialReview) {
		activity.startDataStoreChooser(isEditorialReview);
		
	}

	
	private void openPdfViewer(String path) {
		Intent viewIntent = new Intent(this, PDFToGoActivity.class);
		viewIntent.setAction(Intent.ACTION_VIEW);
		viewIntent.setDataAndType(Uri.fromFile(new File(path)), FileTypes.getMimeType(".pdf"));
		startActivity(viewIntent);
		lastWord.addRecentItem(path);
	}
	
	private void startDataStoreChooser(boolean isEditorialReview) {
		// Start the Data Chooser Activity
		Intent chooserIntent = new Intent (this, DataStoreChooserActivity.class);
		chooserIntent.setAction (ToGoActivity.ACTION_BROWSE);
		if (isEditorialReview) {
			chooserIntent.putExtra (DataStoreChooserActivity.EXTRA_EDITORIAL_REVIEW, true);
		}
		// Request code 128 is matched in onActivityResult.
		startActivityForResult (chooserIntent, 128);
	}
	
	private void verifyStorage() {
		DialogLauncher.showDialog (this, new ActivityToggleListener(this));
	}
	
	public static void openPdfViewerFor(JARCallbackActivity activity, String localPath) {
		activity.openPdfViewer(localPath);
	}

	private void loadFile(String fullPath) {
		GoogleDocsProvider googleDocsDataStore = (GoogleDocsProvider)StoreRegistry.getInstance().findStore(2);
		googleDocsDataStore.uploadItem(fullPath, this, new ErrorMessageListener(this));
	}

	private void showErrorDialog(Throwable error) {
		if (error != null) {
			error.printStackTrace();
			
			// Non-HTTP errors keep code -1 and the generic gdocfailed text; only 400 and 403 get
			// their own explanation.
			int resourceId = R.string.gdocfailed;
			int errorCode = -1;
			if(error instanceof HttpException) {
				errorCode = ((HttpException)error).errorCode;
			}
			switch (errorCode)
			{
				case 400: {
					resourceId = R.string.gdocbadrequest;
					break;
				}
				case 403: {
					resourceId = R.string.gdocforbidden;
					break;
				}
			}

			final Dialog dialog = new Dialog (this);
			dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
			dialog.setContentView (R.layout.error);

			// Set the Title of the Dialog
			TextView dialogTitle = (TextView)dialog.findViewById (R.id.error_dialog_title);
			dialogTitle.setText (R.string.gdocfailed);
			
			// Set the Explanation of the dialog based on the error code
			TextView dialogText = (TextView)dialog.findViewById (R.id.error_dialog_text);
			dialogText.setText (resourceId);
			
			// Clear the buttons that we don't need
			Button errorDialogButton1 = (Button)dialog.findViewById (R.id.error_dialog_button1);
			errorDialogButton1.setVisibility (View.GONE);
			Button errorDialogButton2 = (Button)dialog.findViewById (R.id.error_dialog_button2);
			errorDialogButton2.setVisibility (View.GONE);
			
			// Set up the OK button
			Button errorDialogButton3 = (Button)dialog.findViewById (R.id.error_dialog_button3);
			errorDialogButton3.setText (R.string.OK);
			errorDialogButton3.setOnClickListener (new DialogDismissClickListener(this, dialog));
			
			dialog.show();
		}
	}
	
	/**
	 * Returns path unchanged.
	 */
	public static String setPendingPath(JARCallbackActivity activity, String path) {
		
		activity.pendingPath = path;
		
		return path;
	}

	public String getErrorMessage(Throwable error)
	{
		String message;
		
		try
		{
			// OutOfMemoryError replaces the message first. Then the exact text "No space left on
			// device" maps to the storage error, and a message that is still null falls back to
			// toString().
			message = error.getMessage();
			if (error instanceof OutOfMemoryError)
			{
				message = resources.getString(R.string.err_out_memory);
			}

			if (message != null)
			{
				if (message.equals("No space left on device"))
				{
					message = resources.getString(R.string.err_save_storage);
				}
			}

			if (message == null)
			{
				message = error.toString();
			}
		}
		catch (Throwable thr)
		{
			message = "";
		}

		return message;

	}
	
	
	
	/**
	 * Called when an activity you launched exits, giving you the requestCode
	 * you started it with, the resultCode it returned, and any additional data
	 * from it. The resultCode will be RESULT_CANCELED if the activity explicitly
	 * returned that, didn't return any result, or crashed during its operation.
	 * 
	 * You will receive this call immediately before onResume() when your
	 * activity is re-starting.
	 * 
	 * @param requestCode
	 *            The integer request code originally supplied to
	 *            startActivityForResult(), allowing you to identify who this
	 *            result came from.
	 * @param resultCode
	 *            The integer result code returned by the child activity through
	 *            its setResult().
	 * @param data
	 *            An Intent, which can return result data to the caller (various
	 *            data can be attached to Intent "extras").
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// 128 is the data store chooser's request code.
		if (requestCode == 128)
		{	

			switch (resultCode) 
			{
				// A save location was chosen: show the Save As dialog for it
				case 3 :
				{
					Intent origIntent = this.getIntent();
					// Here data must be non-null and carry a Uri. pendingPath is passed as the
					// filename.
					showSaveAsDialog(origIntent, pendingPath, data.getData().getPath());
					break;
				}
				// The returned Intent is started directly
				case 2 :
				{
					startActivity (data);
					break;
				}
			}

			// Cleared after any result for 128, including a cancel.
			pendingPath = null;	// okay we are done now
		} 
		else if (requestCode == 130) 
		{
			lastWord.handleRegistrationResult(requestCode, resultCode, data, new ActivityAdapter(this));
		}

        if (requestCode == 131) 
        {
        	lastWord.onActivityResult(requestCode, resultCode, data);
        }		
	}
	
	/**
	 * Listener for receiving activity life-cycle events (e.g. Create, Destroy, etc.). This is where the "work" starts occurring.
	 * @param savedInstanceState
	 * 		Object containing the previous activity's instance state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// Load the correct application icon
			icon = BitmapFactory.decodeResource(resources, R.drawable.ptg_main);
			
			// Look for the EXTRA_CALLBACK_REASON to determine what we should be doing
			int launchReason = -1;
			
			Intent intent = getIntent();
			if (intent != null) {
				
				// A missing intent or extra leaves -1, which falls to the default branch.
				launchReason = intent.getIntExtra (JARCallbackDefinitions.EXTRA_CALLBACK_REASON, -1);
					
			}

			// Determine what is the reason for the launch of the the JARCallbackActivity
			switch (launchReason) {
				// Reasons 1 and 3 finish at once. The others leave the activity up until focus
				// returns.
				case (1) : {
					HelpLauncher.openProductPage(this, DocsToGoApp.getProductId());
					this.finish();
					break;
				}
				case (2) : {
					lastWord.launchAbout();
					break;
				}
				case (3) : {
					HelpLauncher.openHelp(this, DocsToGoApp.getProductId());
					this.finish();
					break;
				}
				case (4) : {
					showSaveAsDialog(intent, null, null);
					break;
				}
				case (5) : {
					chooseDataStore();
					break;
				}
				case (6) : {
					verifyStorage();
					break;
				}
				default : {
					Log.i(TAG, "Unknown launch reason - ignoring!");
					break;
				}
				
			}
		} catch (Throwable error) 
		{
			// Any failure during launch finishes the activity.
			error.printStackTrace();
			finish();
		}

	}	
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Dialogs and child activities take focus away, so getting it back means they are done.
		if (hasFocus) {
			// Finish the Activity whenever it regains the focus
			finish();
		}
	}

}
