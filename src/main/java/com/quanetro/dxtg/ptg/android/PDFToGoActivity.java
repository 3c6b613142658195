/*
 * Document activity that opens nothing itself. It keeps the intent it was launched with, and when
 * asked to load a path it starts the render screen on that file and finishes. handleIntent must
 * have stored the launch intent before loadPath runs, or loadPath throws; loadPath then calls
 * openBrowser, which builds the view intent through createViewIntent. Most other base-class hooks
 * are overridden as no-ops or fixed returns.
 */
package com.quanetro.dxtg.ptg.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.quanetro.dxtg.common.android.ToGoActivity;

import unnamed.DocumentController;
import unnamed.FileTypes;
import unnamed.XmlParseException;
import unnamed.Sized;
import unnamed.AppStorageDirs;
import com.sellazo.docstogo.R;

/**
 * Receives a PDF document and hands it on to the render screen.
 */
public class PDFToGoActivity 
	extends 
	    ToGoActivity
{
	private Intent launchIntent;

	/**
	 * Both EXTRA_TRP and the magic extra carry enableMagic, and the full-version extra carries
	 * enableTestVersion. The render screen's onCreate skips onReady when EXTRA_TRP is true.
	 */
	protected static Intent createViewIntent(Context context, 
			Uri uri, 
			String mimeType, 
			boolean enableTestVersion, 
			boolean enableMagic)
	{
		Intent viewIntent = new Intent(context, PDFToGoActivity$DVZRenderScreen.class);
		viewIntent.setAction(Intent.ACTION_VIEW);
		viewIntent.setDataAndType(uri, mimeType);
		
		viewIntent.putExtra(ToGoActivity.EXTRA_TRP, enableMagic);
		viewIntent.putExtra(JARCallbackDefinitions.EXTRA_ENABLE_MAGIC, enableMagic);
		viewIntent.putExtra(JARCallbackDefinitions.EXTRA_ENABLE_FULL_VERSION, enableTestVersion);

		return viewIntent;
	}
	
	/**
	 * Opens the document in the render screen 
	 * and marks the activity for finish()
	 */
	private void openBrowser(boolean enableMagic)
	{
		// The full-version flag passed on is the license state.
		boolean enableTestVersion = license.isLicensed();

		Uri mediaUri = Uri.parse("file://" + Uri.encode(documentPath, "/"));
		String mimeType = launchIntent.getType();

		Intent viewIntent = createViewIntent(this, mediaUri, mimeType, 
				enableTestVersion, enableMagic);
		startActivity(viewIntent);

		// do not record attachments as recently opened items
		if (!AppStorageDirs.isAttachmentPath(documentPath))
			lastWord.addRecentItem(documentPath);

		// kill PDFToGoActivity
		finish();
	}
	
	@Override
	protected String resolveExtension(String lowerCasePath)
	{
		// The path is ignored, so every document is treated as having the PDF extension.
		String tempNamingExt = DOT + FileTypes.EXT_PDF;
		return tempNamingExt;
	}

	@Override
	public void updateProgress(int progress)
	{
	}

	/**
	 * Keeps the launch intent for later use.
	 */
	@Override
	public void handleIntent(Intent newIntent)
	{
		// Stored before the base handling runs, so the intent is already available to anything
		// that handling triggers.
		this.launchIntent = newIntent;
		super.handleIntent(newIntent);
	}

	@Override
	protected void attachZoom(ZoomControls zoomControls, RelativeLayout.LayoutParams params)
	{
		return;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	protected void initViews()
	{
	}

	@Override
	public void onValue(int key, Sized result)
	{
		return;
	}
	
	/**
	 * Instead of opening the document here, hand it on to the render screen
	 */
	@Override
	public void loadPath(String oldPath)
	{
		// Recorded first because openBrowser reads documentPath instead of taking it as an
		// argument.
		this.documentPath = oldPath;

		// fail when no launch intent was received
		if (launchIntent == null) {
			// Without a launch intent there is no MIME type to forward, so loading fails with this
			// exception.
			throw new XmlParseException(-39);
		}

		// check to see if there's an extra enabling magic going on
		boolean enableMagic = false;
		// The magic flag comes from getIntent(), which may differ from the intent kept by
		// handleIntent; a missing extra counts as false.
		Intent localIntent = getIntent();
		if (localIntent != null) {
			enableMagic = localIntent.getBooleanExtra(
					ToGoActivity.EXTRA_TRP, false);
		}
		
		this.openBrowser(enableMagic);
	}
	
	@Override
	protected boolean isFeatureEnabled(int feature)
	{
		return false;
	}

	@Override
	public boolean handleKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	protected void releaseResources()
	{
		
	}

	@Override
	protected void setupContent()
	{
		
	}

	@Override
	protected void prepareContent()
	{
		
	}

	@Override
	protected String getDocumentName()
	{
		return resources.getString(R.string.pdf_open_this);
	}

	@Override
	protected String[] getSupportedTypes()
	{
		return FileTypes.getToGoExtensions(APP_PDF);
	}

	@Override
	protected Bitmap getPlaceholderBitmap()
	{
		return BitmapFactory.decodeResource(resources, R.drawable.ptg_main);
	}

	@Override
	public int getDocumentType()
	{
		return 3;
	}

	@Override
	protected String getCurrentPath()
	{
		return null;
	}

	@Override
	protected void onCleanup()
	{
		System.gc();
	}

	@Override
	public DocumentController getDocumentController()
	{
		return null;
	}

	@Override
	public void onStartDocument()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// A failure in the base onCreate is only printed, so the activity stays alive instead of
		// crashing on launch.
		try
		{
			super.onCreate(savedInstanceState);
		}
		catch (Throwable thr)
		{
			thr.printStackTrace();
		}
	}

	@Override
	public void onStartCompleted()
	{
		
	}

	@Override
	protected void initDocumentUi() 
	{
		
	}

}
