package com.quanetro.dxtg.ptg.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.quanetro.dxtg.common.android.ToGoActivity;
import com.quanetro.dxtg.common.launcher.android.LauncherActivity;
import com.quanetro.dxtg.ptg.app.RenderScreen;

import unnamed.Callback2;
import unnamed.DialogHelper;
import unnamed.FileTypes;
import unnamed.ProductConfig;
import com.sellazo.docstogo.R;

public class PDFToGoActivity$DVZRenderScreen 
	extends 
		RenderScreen
{
	
	/**
	 * Searches for menuItem Children that have a title which equals the menuItemTitle and are visible.
	 * 
	 * @param parentMenu
	 * 		Parent menu to search.
	 * @param menuItemTitle
	 * 		Title of the menu item to try to find.
	 * @return
	 * 		Returns the menu item. If no menu item was found, null is returned.
	 */
	private MenuItem findMenuItem (Menu parentMenu, String menuItemTitle) {
		// Returns the first visible item whose title matches exactly. Submenus of items are not
		// searched.
		MenuItem menuItem = null;
		
		// Loop through all of the menu items associated with the parent menu
		int numberOfMenuItems = parentMenu.size ();
		for (int i = 0; i < numberOfMenuItems; i++) {
			
			// Does this menu item match
			MenuItem item = parentMenu.getItem (i);
			if (item.getTitle().equals (menuItemTitle) && item.isVisible()) {
				
				menuItem = item;
				break;
			}

		}
		
		return menuItem;
	}
	
	private void openLauncher() {
		Intent launcherIntent = new Intent(this, LauncherActivity.class);
		startActivity(launcherIntent);
		finish();
	}
	
	private void showShareChooser() {
		
		// get the path to the document
		String localPath = getIntent().getData().getPath();
			
		// create a new share intent
		Intent shareIntent = PDFToGoActivity.buildShareIntent(localPath, getResources ());
		
		try
		{
			startActivity (Intent.createChooser (shareIntent, getResources ().getString (R.string.email_chooser_label, FileTypes.getFileName (localPath))));
		}
		catch (ActivityNotFoundException anfex)
		{
			// With no app to take the share, a message is shown instead of the chooser.
			String message = getResources ().getString (R.string.error_no_email);
			DialogHelper.showSimpleMessage ((Context) this, message, (Callback2) null);
			
		}		
		
	}
	
	public void onReady() {
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// An intent replayed from the recent apps list does not reopen the document; the launcher
		// opens and this screen finishes.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			// launched from the recent apps list: go to the launcher instead
			openLauncher();
		} else if (!getIntent().getBooleanExtra(ToGoActivity.EXTRA_TRP, false)) {
			// no extras means normal app flow
			onReady();
		}
		
	}
	
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent keyEvent ) {
		// The search key release is not handled
		if( keyCode == KeyEvent.KEYCODE_SEARCH ) {
			return false;
		}
		
		// Special codes 1 and 2 are replayed as P and N key-ups with the original action. Other
		// codes pass through unchanged.
		if( ProductConfig.getSpecialCode( keyCode ) != -1 ) {
			switch( ProductConfig.getSpecialCode( keyCode ) ) {
				case 1:
					return super.onKeyUp( KeyEvent.KEYCODE_P, new KeyEvent( keyEvent.getAction(), KeyEvent.KEYCODE_P ) );
				case 2:
					return super.onKeyUp( KeyEvent.KEYCODE_N, new KeyEvent( keyEvent.getAction(), KeyEvent.KEYCODE_N ) );
			}
		}
		
		return super.onKeyUp( keyCode, keyEvent );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem menuItem ) {
		
		// Handle the send option here
		try
		{
			// Send is recognised by its title text. Any failure here falls through to super.
			if (menuItem.getTitle ().equals (getResources ().getString (R.string.action_send)))
			{
				
				// show an email chooser (or other share chooser)
				showShareChooser ();
				
				return true;
			}
		}
		catch (Throwable t) {
			
			
		}
		
		// Let the super handle the option that was selected
		return super.onOptionsItemSelected (menuItem);
	}
	
	
	/**
	 * Hides or renames menu items for certain product configurations.
	 */
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {

		boolean passThrough = false;
		
		try
		{
		
			passThrough = super.onPrepareOptionsMenu (menu);
			
			// Remove the Recent Documents menu item
			if (passThrough && ProductConfig.hidesRecentDocuments()) {
				
				// Start by finding the File menu item using the raw menu
				MenuItem fileMenuItem = findMenuItem (menu, getResources ().getString(R.string.action_file));
				
				// Make sure we found the correct item
				SubMenu fileMenu = null;
				if (null != fileMenuItem) {
					fileMenu = fileMenuItem.getSubMenu();
				}
					
				// Now lets disable the Recent Documents menu item
				MenuItem recentDocumentsMenuItem = null;
				if (null != fileMenu) {
					recentDocumentsMenuItem = findMenuItem (fileMenu, 
							getResources().getString(R.string.action_recent_documents));
				}
					
				// Disable Recent Documents
				if (null != recentDocumentsMenuItem) {
					recentDocumentsMenuItem.setVisible(false);
				}
					
			}
			else if (passThrough && ProductConfig.stripsSendMarker())
			{
				// This branch finds the item titled "* " plus the send label and removes the
				// prefix.
				MenuItem fileMenuItem = findMenuItem (menu, getResources ().getString(R.string.ptg_menu_file));
				SubMenu fileSubMenu = null;
				MenuItem sendMenuItem = null;				
				
				if (null != fileMenuItem)
				{
					fileSubMenu = fileMenuItem.getSubMenu();
				}
				
				if (null != fileSubMenu)
				{
					sendMenuItem = findMenuItem(fileSubMenu, 
							"* " + getResources ().getString (R.string.action_send));
				}
				
				if (null != sendMenuItem)
				{
					sendMenuItem.setTitle (getResources ().getString (R.string.action_send));
				}
			}
		}
		catch (Throwable thr)
		{
			// Failsafe
			thr.printStackTrace();
		}
			
		// false if super threw.
		return passThrough;

	}	
}
