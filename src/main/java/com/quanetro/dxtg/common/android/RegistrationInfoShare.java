/*
 * Passes a user's first name, last name and email to another app by encoding them into a content
 * URI fragment and querying that app's provider, and receives the same data when another app
 * queries this provider. query is the receiving side: for a projection containing requestKey it
 * splits the fragment on fieldSeparator and stores the three fields in a private preferences file.
 * shareRegistration is the sending side and afterwards clears this app's own saved copy.
 * loadSavedInfo and restoreSavedInfo read that copy back into an empty UserInfo, while the other
 * provider methods do nothing.
 */
package com.quanetro.dxtg.common.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import unnamed.UserInfo;

public class RegistrationInfoShare extends ContentProvider {
	
	public static String contentScheme = "content://";
	public static String stargateAuthority = "com.quanetro.stargate.shregi/default";
	public static String docsToGoAuthority = "com.sellazo.docstogo.shregi/default";
	public static String requestKey = "SHREGI_REQUEST";
	public static String fieldSeparator = "<#>";
	private static String prefsFileName = "SHREGI_PrefsFile";
	private static String firstNameKey = "shregi_first";
	private static String lastNameKey = "shregi_last";
	private static String emailKey = "shregi_email";

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			// A null projection throws here and the catch absorbs it, so nothing is stored and
			// null is returned.
			for ( String key : projection ) {
				if ( key.equals(requestKey) ) {
					// the fragment carries first, last and email joined by the separator
					String request = uri.getFragment();
					String first = request.substring(0, request.indexOf(fieldSeparator));
					String last = request.substring(request.indexOf(fieldSeparator) + fieldSeparator.length(), request.lastIndexOf(fieldSeparator));
					String email = request.substring(request.lastIndexOf(fieldSeparator) + fieldSeparator.length(), request.length());

					SharedPreferences.Editor prefs = getContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
					prefs.putString(firstNameKey, first);
					prefs.putString(lastNameKey, last);
					prefs.putString(emailKey, email);
					// commit writes synchronously, so the fields are stored before query returns.
					prefs.commit();
				}
			}
		}
		catch (Throwable th) {
			th.printStackTrace();
		}
		// Always null; the caller never gets a cursor back.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	public static void shareRegistration(Context context, String first, String last, String email) {
		// Same layout that query parses. Uri.encode escapes '#', spaces and the separator
		// characters, and getFragment on the receiving side decodes them again.
		String content = first + fieldSeparator + last + fieldSeparator + email;
		Uri uri = Uri.parse(contentScheme + stargateAuthority + "#" + Uri.encode(content));
		// requestKey is sent as the only projection column, which is what query in this class
		// checks for.
		context.getContentResolver().query(uri, new String[] { requestKey }, null, null, null);
		// Clears this app's own preferences file, not the receiver's.
		clearSavedInfo(context);
	}
	
	public static void restoreSavedInfo(Context context, UserInfo info) {
		// Saved data is applied only when all three fields are null or empty, so a partly filled
		// UserInfo is never merged with stored values.
		if( (info.firstName == null || info.firstName.length() <= 0) &&
			(info.lastName  == null || info.lastName.length()  <= 0) &&
			(info.email     == null || info.email.length()     <= 0)    ) {
			String[] savedInfo = loadSavedInfo(context);
			if (savedInfo != null) {
				info.firstName = savedInfo[0];
				info.lastName = savedInfo[1];
				info.email = savedInfo[2];
			}
		}
	}
	
	public static String[] loadSavedInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);

		String email = prefs.getString(emailKey, null);
		// The email decides presence: without it nothing is returned, even if names were stored,
		// and otherwise missing names come back as empty strings.
		if (email == null || email.length() == 0)
			return null;
		else
			return new String[] {
				prefs.getString(firstNameKey, ""),
				prefs.getString(lastNameKey, ""),
				prefs.getString(emailKey, "")
			};
	}
	
	public static void clearSavedInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
		// clear removes every key in this preferences file.
		SharedPreferences.Editor editor = prefs.edit().clear();
		editor.commit();
	}
}
