package com.quanetro.dxtg.ptg.app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class NameHelper
{
	/**
	 * The display name its provider gives the content, else the last segment of the URI, else
	 * the unknown-name text.
	 */
	public static String getName(Context ctx, Uri uri)
	{
		String name = null;
		try {
			Cursor c = ctx.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (c != null) {
				if (c.moveToFirst())
					name = c.getString(0);
				c.close();
			}
		}
		catch (RuntimeException e) {
		}
		if (name == null || name.length() == 0)
			name = uri.getLastPathSegment();
		if (name == null || name.length() == 0)
			name = ctx.getString(ResourceHelper.getStringId("ptg_unknown_name"));
		return name;
	}
}
