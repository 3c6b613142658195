/*
 * Serves local files to other apps through content URIs whose last segment is an encoded file URI,
 * and serves a live-folder list of recently used documents. The UriMatcher built in the static
 * block routes query, getType and openFile. getFilePath turns a matched URI back into a filesystem
 * path, which then feeds MIME lookup, metadata rows and read-only file descriptors. The
 * recent-files rows come from the shared app settings' recentFiles array, one row per existing
 * file, each carrying a serialized view intent. Insert, update and delete only log, and failures
 * in the served methods are logged and returned as null.
 */
package com.quanetro.dxtg.common.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import unnamed.AppSettings;
import unnamed.DocumentProviderCursor;
import unnamed.DocsToGoException;
import unnamed.FileIconProvider;
import unnamed.FileTypes;
import unnamed.ProductConfig;

public class DocumentContentProvider extends ContentProvider {
	/**
	 * A document URI is this base with an encoded file URI appended as one more path segment,
	 * which is the shape getFilePath expects.
	 */
	public static final Uri documentUri = Uri.parse("content://com.quanetro.dxtg.documentprovider/document");
	public static final Uri recentlyUsedUri = Uri.parse("content://com.quanetro.dxtg.documentprovider/live_folders/recently_used");

	/**
	 * Column names handled by queryDocument; a projection naming any other column gets null for
	 * it.
	 */
	public static String idColumn = "_id";
	public static String dataColumn = "_data";
	public static String sizeColumn = "_size";
	public static String displayNameColumn = "_display_name";
	public static String mimeTypeColumn = "mime_type";

	private static final UriMatcher uriMatcher;
	/**
	 * Layout used only on release 1.5 outside the bundle variant; it has no icon_bitmap column, so
	 * rows built for it carry one value fewer.
	 */
	private static final String[] legacyLiveFolderColumns =
		new String[] { "_id", "name", "description", "intent", "icon_package", "icon_resource"};
	private static final String[] liveFolderColumns =
		new String[] { "_id", "name", "description", "intent", "icon_bitmap", "icon_package", "icon_resource"};

	static
	{
        // Code 1 covers a document URI with one or two further segments and code 2 the
        // recently-used live folder. Anything else yields NO_MATCH, which query turns into a null
        // cursor and getFilePath into an exception.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.quanetro.dxtg.documentprovider", "document/*", 1);
        uriMatcher.addURI("com.quanetro.dxtg.documentprovider", "document/*/*", 1);
        uriMatcher.addURI("com.quanetro.dxtg.documentprovider", "live_folders/recently_used", 2);
    }

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		logMessage("delete() is not implemented");
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		String mimeType = null;
		try {
			// A URI that is not a file-scheme document URI throws inside getFilePath, so getType
			// returns null for it.
			mimeType = getMimeType(getFilePath(uri));
			logMessage("getType() returning with MIME type of " + mimeType);
		}
    	catch (Throwable th) {
            th.printStackTrace();
            logMessage("Exception - " + th.getMessage());
        }
		return mimeType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		logMessage("insert() is not implemented");
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
	{
		ParcelFileDescriptor pfd = null;
		try {
			String path = getFilePath(uri);
			// Both paths are canonicalised so the prefix test below compares resolved locations
			// rather than '..' segments or symlinks.
			File file = new File(path).getCanonicalFile();
			String dataDir = new File(getContext().getApplicationInfo().dataDir).getCanonicalPath();
			// New documents stay in the app's temp folder (AppStorageDirs) until saved, and can be sent from there.
			String tempDir = getContext().getDir("temp", Context.MODE_PRIVATE).getCanonicalPath();
			// Files under the app's private data directory are refused unless they lie in the temp
			// directory. The appended separator keeps a sibling directory whose name merely starts
			// with the data directory's name from matching. A refusal is caught below and returned
			// as null.
			if (file.getPath().startsWith(dataDir + File.separator) && !file.getPath().startsWith(tempDir + File.separator)) {
				throw new SecurityException("openFile() not permitted for " + path);
			}
			// The descriptor is always read-only, whatever mode the caller asked for.
			pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			logMessage("openFile() returning with parcel for file at " + path);
		}
    	catch (Throwable th) {
            th.printStackTrace();
            logMessage("Exception - " + th.getMessage());
        }
		return pfd;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		try {
			// An unmatched URI falls through the switch, leaving the result null.
			switch (uriMatcher.match(uri)) {
			    case 1: result = queryDocument(uri, projection, selection, selectionArgs, sortOrder);
			    		break;
			    case 2: result = queryLiveFolders(uri, projection, selection, selectionArgs, sortOrder);
			    		break;
			}
		}
    	catch (Throwable th) {
            th.printStackTrace();
            logMessage("Exception - " + th.getMessage());
        }
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		logMessage("update() is not implemented");
		return 0;
	}

	private void logMessage(String message) {
		Log.i("ACME Content Provider", message);
	}

	private String[] getDocumentColumns() {
		return new String[] {idColumn, displayNameColumn, sizeColumn, dataColumn, mimeTypeColumn};
	}

	private Cursor queryDocument(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = getFilePath(uri);
		// A null projection selects all five document columns in getDocumentColumns order.
		String[] columns = projection != null ? projection : getDocumentColumns();
		MatrixCursor cursor = new MatrixCursor(columns);
		Object[] values = new Object[columns.length];
		// One value per requested column; a name not handled here stays null, and _id is always 0
		// because there is only ever one row.
		for (int i=0, length=columns.length; i<length; i++) {
			String column = columns[i];
			logMessage("querying for column " + column);
			if (column.equals(displayNameColumn)) {
				values[i] = getDisplayName(path);
				logMessage("display name returned as " + values[i]);
			} else if (column.equals(sizeColumn)) {
				values[i] = getFileSize(path);
				logMessage("file size returned as " + values[i]);
			} else if (column.equals(idColumn)) {
				values[i] = 0;
			} else if (column.equals(dataColumn)) {
				values[i] = path;
				logMessage("data returned as " + values[i]);
			} else if (column.equals(mimeTypeColumn)) {
				values[i] = getMimeType(path);
				logMessage("mime type returned as " + values[i]);
			}
		}
		// Exactly one row is always added, even when the file does not exist, in which case
		// File.length reports a size of 0.
		cursor.addRow(values);
		return cursor;
	}

	private Cursor queryLiveFolders(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = buildRecentlyUsedCursor();
		return new DocumentProviderCursor(this, cursor);
	}

	private String getFilePath(Uri uri) {
		String path;
		switch (uriMatcher.match(uri))
		{
		    case 1:
				List<String> segs = uri.getPathSegments();
		    	if (segs.size() != 2) {
		    		logMessage("unexpected number of segments in content uri - continuing anyway");
		    	}
		    	uri = Uri.parse(segs.get(1));
		    	String scheme = uri.getScheme();
		    	path = uri.getPath();
		    	// Only the file scheme breaks out. Any other or missing scheme falls through into
		    	// default and throws, as does a URI that did not match code 1.
		    	if (scheme != null && scheme.equals("file")) {
		    		break;
		    	}
		    default:
		    	throw new DocsToGoException(-35);
		}
		return path;
	}

	private String getDisplayName(String path) {
		return FileTypes.getFileName(path);
	}

	/**
	 * Static bridges that let code holding a provider reach its private cursor builder and logger.
	 */
	static public MatrixCursor queryRecentlyUsed(DocumentContentProvider parent) {
		return parent.buildRecentlyUsedCursor();
	}

	static public void logTo(DocumentContentProvider holder, String message) {
		holder.logMessage(message);
	}

	private MatrixCursor buildRecentlyUsedCursor() {
		MatrixCursor cursor;
		boolean isMDPI15SDK = false;

		// The legacy layout is chosen by exact release string, so a release string such as 1.5.1
		// gets the newer layout.
		if(android.os.Build.VERSION.RELEASE.equalsIgnoreCase("1.5") && (!ProductConfig.isBundleVariant())){
			cursor = new MatrixCursor(legacyLiveFolderColumns);
			isMDPI15SDK = true;
		}else{
			cursor = new MatrixCursor(liveFolderColumns);
		}

		// Ids start at 1 and are taken only for rows actually added, so skipped missing files
		// leave no gaps.
		int idValue = 1;
		AppSettings ctxt = DocsToGoApp.c();
		for (int i=0; i<ctxt.recentFiles.length; i++) {
			String path = ctxt.recentFiles[i];
			// The array is read as filled from the front; the first null ends the list.
			if (path == null)
				break;

			int icon = FileIconProvider.getIconResId(path);
			String intent = getIntentUri(ctxt.recentFiles[i]);
			File f = new File(path);
			// Recent entries whose file no longer exists are skipped without a row.
			if (f.exists()) {
				Date date = new Date();
				date.setTime(f.lastModified());
		    	DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
				DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
				// The description is the last-modified time, as a long-style date followed by the
				// time in the device's 12 or 24 hour format.
				String dateTime = dateFormat.format(date) + " " + timeFormat.format(date);

				String iconPackage;
		    	Integer iconResource = null;
		    	Integer iconBitmap = null;
                // OEM builds put the icon in the bitmap column with no package;
                // all other builds reference it as a resource of this package.
                if(ProductConfig.isBundleVariant()){
                	iconPackage = null;
                    iconBitmap = (Integer)icon;
                }else{
                	iconPackage = getContext().getPackageName();
                	iconResource = (Integer)icon;
                }
				// Row values must line up with the column array chosen above; the legacy row has
				// no icon_bitmap value.
				if (isMDPI15SDK) {
					cursor.addRow(new Object[] {
							idValue++,							// _id
							getDisplayName(path), 				// name
							dateTime,							// description
							intent,								// intent
							iconPackage,						// iconPackage
							iconResource});								// iconResource
				} else {
					cursor.addRow(new Object[] {
							idValue++,							// _id
							getDisplayName(path), 				// name
							dateTime,							// description
							intent,								// intent
							iconBitmap,							// icon_bitmap
							iconPackage,						// iconPackage
							iconResource});						// iconResource
				}
			}
		}
		return cursor;
	}

	private String getMimeType(String path) {
		String extension = FileTypes.getExtension(path);
		String mimeType = null;
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The extension is lowercased, so Report.DOCX looks up docx. The platform map is tried
		// first, and the FileTypes table only for extensions the platform does not know.
		if (mimeTypeMap.hasExtension(extension.toLowerCase())) {
			mimeType = mimeTypeMap.getMimeTypeFromExtension(extension.toLowerCase());
		} else {
			mimeType = FileTypes.getMimeType(path);
		}
		if (mimeType == null) {
			// Fallback when neither table knows the type, so this method never returns null.
			mimeType = "application/octet-stream";
		}
		return mimeType;
	}

	private String getIntentUri(String path) {
		String mimeType = getMimeType(path);
		// The target activity is chosen per file by FileIconProvider, and the intent carries a
		// livefolder extra set to true. toURI serialises it into the string stored in the row's
		// intent column.
		Intent intent = new Intent(getContext(), FileIconProvider.getActivityClass(path));
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		intent.putExtra("livefolder", true);
		return intent.toURI();
	}

	private long getFileSize(String path) {
		return new File(path).length();
	}
}
