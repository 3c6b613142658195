/*
 * Shows a PDF's outline as an indented list that can be expanded and collapsed, and returns the
 * chosen bookmark to the calling activity. Rows are loaded lazily. The top level loads on
 * creation, and a child level loads only when its parent is expanded. Collapsing removes those
 * descendants from the adapter again. Each row carries a cookie, a path of sibling indexes such as
 * "2|0|3". The cookie is sent back with the result, and if it is passed in again the screen
 * reopens with that entry expanded into view and selected. The renderer is held statically and
 * must be set through init before the screen is created.
 */
package com.quanetro.dxtg.ptg.app;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetro.dxtg.ptg.pdf.CpdfRender;
import com.quanetro.dxtg.ptg.pdf.LinkAction;
import com.quanetro.dxtg.ptg.pdf.LinkGoTo;
import com.quanetro.dxtg.ptg.pdf.LinkURI;
import com.quanetro.dxtg.ptg.pdf.OutlineItem;

import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

public class BookmarksScreen extends ListActivity
{
	public static final String EXTRA_COOKIE = "cookie";
	public static final String EXTRA_PAGE_NUM = "page_num";
	public static final String EXTRA_X_SCROLL = "x_scroll";
	public static final String EXTRA_Y_SCROLL = "y_scroll";
	public static final String EXTRA_URI = "uri";

	private static CpdfRender pdfRender;
	
	private static final int MENU_GO_TO   = 1;
	private static final int MENU_COLLAPSE = 2;
	private static final int MENU_EXPAND  = 3;
	
	public class BookmarksAdapter extends ArrayAdapter<BookmarkItem>
	{
		private Context ctx;
		
		public BookmarksAdapter(Context ctx)
		{
			super(ctx, ResourceHelper.getLayoutId("ptg_bookmark_row"));
			this.ctx = ctx;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(ctx);
				convertView = inflater.inflate(ResourceHelper.getLayoutId("ptg_bookmark_row"), null);
			}
						
			BookmarkItem item = getItem(position);

			ImageView iconImageView = (ImageView)convertView.findViewById(ResourceHelper.getViewId("ptg_icon"));
			// Expanded rows always show the collapse icon. Collapsed leaves hide the icon with
			// INVISIBLE rather than GONE, so the space stays and their titles line up with
			// siblings that have children.
			if (item.expanded) {
				iconImageView.setImageResource(ResourceHelper.getDrawableId("ptg_ic_list_collapse"));
				iconImageView.setVisibility(View.VISIBLE);
			}
			else {
				iconImageView.setImageResource(ResourceHelper.getDrawableId("ptg_ic_list_expand"));
				iconImageView.setVisibility(item.oi.hasKids() ? View.VISIBLE : View.INVISIBLE);
			}
			// Indents by 16 pixels per depth level, so a level 2 row gets 32 pixels of left
			// padding.
			iconImageView.setPadding(16 * item.level, 0, 0, 0);
			
			TextView nameTextView = (TextView)convertView.findViewById(ResourceHelper.getViewId("ptg_name"));
			nameTextView.setText(item.oi.getTitle());
			
			return convertView;
		}
	
	}

	/**
	 * One visible row: the outline node, its depth (0 for the top level), its cookie path from the
	 * root, and whether its children are currently inserted below it.
	 */
	private class BookmarkItem
	{
		public BookmarkItem(OutlineItem oi, String cookie, int level) {
			this.oi = oi;
			this.cookie = cookie;
			this.level = level;
		}
		public OutlineItem oi;
		String cookie;
		public int level;
		public boolean expanded;
	}

	public static void init(CpdfRender pdfRender)
	{
		BookmarksScreen.pdfRender = pdfRender;
	}
	
	private void collapse(BookmarkItem item)
	{
		BookmarksAdapter adapter = (BookmarksAdapter)getListAdapter();

		// Descendants sit directly after their parent and have a higher level. Removal walks
		// forward from the next row until it meets a row at the same or shallower depth. The index
		// stays fixed because each removal shifts the following row into it, and grandchildren
		// that were themselves expanded are dropped too.
		int index = adapter.getPosition(item) + 1;
		while (index < adapter.getCount()) {
			BookmarkItem removeItem = adapter.getItem(index);
			if (removeItem.level <= item.level)
				break;
			adapter.remove(removeItem);
		}

		item.expanded = false;
	}
	
	private void expand(BookmarkItem item)
	{
		BookmarksAdapter adapter = (BookmarksAdapter)getListAdapter();
		
		// A null item loads the top level, whose cookies are just the position in the outline:
		// "0", "1" and so on.
		if (item == null) {
			Vector outline = pdfRender.getOutline();
			if (outline != null) {
				Enumeration e = outline.elements();
				int index = 0;
				while (e.hasMoreElements()) {
					OutlineItem oi = (OutlineItem)e.nextElement();
					adapter.add(new BookmarkItem(oi, Integer.toString(index), 0));
					index++;
				}
			}
		}
		else {
			int i = adapter.getPosition(item);
			int index = 0;
			
			// A child cookie appends "|" and the child's index to the parent's, so the third child
			// of "2" gets "2|2".
			String cookie = item.cookie + "|";
			int level = item.level + 1;
			
			item.oi.open();
			Enumeration e = item.oi.getKids().elements();
			while (e.hasMoreElements()) {
				OutlineItem oi = (OutlineItem)e.nextElement();
				BookmarkItem bi = new BookmarkItem(oi, cookie + Integer.toString(index), level);
				// Pre-increment puts each child right after the previous one, which keeps outline
				// order directly below the parent.
				adapter.insert(bi, ++i);
				index++;
			}
			item.oi.close();
			item.expanded = true;
		}
	}
	
	private void goTo(BookmarkItem item)
	{
		if (item == null) {
			// With no item given, falls back to the list's selected row. If nothing is selected,
			// nothing happens.
			int itemPos = getSelectedItemPosition();
			if (itemPos != ListView.INVALID_POSITION) {
				BookmarksAdapter adapter = (BookmarksAdapter)getListAdapter();
				item = adapter.getItem(itemPos);
			}
		}
		
		if (item != null) {
			LinkAction la = item.oi.getAction();
			// An entry with no action closes the screen without setting a result.
			if (la == null)
				finish();
			else if (la.getKind() == 4) {
				// A kind 4 action is read as a LinkURI. If verifyURIScheme returns null, the
				// screen stays open.
				String uri = Utils.verifyURIScheme(((LinkURI)la).getURI());
				if (uri != null) {
					Intent i = new Intent();
					i.putExtra(EXTRA_COOKIE, item.cookie);
					i.putExtra(EXTRA_URI, uri);
					setResult(Activity.RESULT_OK, i);
					finish();
				}
			}
			else if (la.getKind() == 1) {
				// A kind 1 action is resolved to a page and scroll offsets. Only a valid target
				// with a positive page number sends a result and closes the screen.
				LinkTarget target = new LinkTarget((LinkGoTo)la, pdfRender);
				if (target.isValid()) {
					int pageNum = target.getPageNum();
					if (pageNum > 0) {
						Intent i = new Intent();
						i.putExtra(EXTRA_COOKIE, item.cookie);
						i.putExtra(EXTRA_PAGE_NUM, pageNum);
						i.putExtra(EXTRA_X_SCROLL, target.getXScroll());
						i.putExtra(EXTRA_Y_SCROLL, target.getYScroll());
						setResult(Activity.RESULT_OK, i);
						finish();
					}
				}
			}
			else
			if (la.getKind() == 7) {
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		BookmarksAdapter adapter = (BookmarksAdapter)getListAdapter();
		
		// Context menu actions apply to the long-pressed row, not to the list's selected row.
		BookmarkItem bi = adapter.getItem(menuInfo.position);
		switch (item.getItemId()) {
		case MENU_GO_TO:
			goTo(bi);
			break;

		case MENU_EXPAND:
			expand(bi);
			break;
			
		case MENU_COLLAPSE:
			collapse(bi);
			break;

		default:
			break;
		}
		
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId("ptg_bookmarks"));
		
		BookmarksAdapter adapter = new BookmarksAdapter(this);
		setListAdapter(adapter);
		
		registerForContextMenu(getListView());
		
		expand(null);
		
		// get focus if a cookie was given
		String cookie = getIntent().getStringExtra(EXTRA_COOKIE);
		if (cookie != null) {
			// Replays the cookie. Each expand inserts the children right after row i, so child k
			// of that row lands at i + k + 1. For "2|3": i = 2, row 2 is expanded, then i = 2 + 3
			// + 1 = 6, and row 6 is selected. Pattern.quote is needed because a bare "|" is regex
			// alternation.
			String[] indexes = Pattern.compile(Pattern.quote("|")).split(cookie);
			int i = Integer.parseInt(indexes[0]);
			for (int index = 1 ; index < indexes.length ; index++) {
				expand(adapter.getItem(i));
				i += Integer.parseInt(indexes[index]) + 1;
			}
			setSelection(i);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		BookmarksAdapter adapter = (BookmarksAdapter)getListAdapter();
		BookmarkItem bi = adapter.getItem(info.position);
		
        menu.setHeaderTitle(bi.oi.getTitle());
        // Go to is always offered. Collapse is offered only for expanded rows, and Expand only for
        // collapsed rows that have children.
        menu.add(0, MENU_GO_TO, 0, ResourceHelper.getStringId("ptg_menu_go_to"));
        if (bi.expanded)
	        menu.add(0, MENU_COLLAPSE, 0, ResourceHelper.getStringId("ptg_menu_collapse"));
        else
        if (bi.oi.hasKids())
	        menu.add(0, MENU_EXPAND, 0, ResourceHelper.getStringId("ptg_menu_expand"));

    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		BookmarksAdapter adapter = (BookmarksAdapter)getListAdapter();
		BookmarkItem bi = adapter.getItem(position);
		// A tap toggles rows that have children and follows the link of leaves.
		if (!bi.expanded) {
			if (bi.oi.hasKids())
				expand(bi);
			else
				goTo(bi);
		}
		else if (bi.expanded)
			collapse(bi);
	}
}
