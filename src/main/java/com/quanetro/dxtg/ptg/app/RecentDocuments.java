package com.quanetro.dxtg.ptg.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where each recently read document was left: kept in the preferences, keyed by its path.
 */
public class RecentDocuments
{
	private static final String PREFS = "ptg_recent_documents";

	public static class RecentDocumentInfo
	{
		public String pathName;
		public int pageNum;
		public boolean readMode;
		public int viewLevel;
		public int startLineLoc;
		public int xScroll;
		public int yScroll;
		public int rotation;
	}

	public static void add(Context ctx, RecentDocumentInfo info)
	{
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putString(info.pathName, info.pageNum + "," + (info.readMode ? 1 : 0) + "," + info.viewLevel + "," +
			info.startLineLoc + "," + info.xScroll + "," + info.yScroll + "," + info.rotation).apply();
	}
}
