package com.quanetro.dxtg.wtg.control.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sellazo.docstogo.R;

import unnamed.BookmarkDialogCloseListener;
import unnamed.BookmarkRemoveListener;
import unnamed.BookmarkRenameListener;
import unnamed.BookmarkResult;
import unnamed.FinishActivityListener;
import unnamed.BookmarkListItem;
import unnamed.NewlineClickFilter;
import unnamed.Session;

/**
 * The document's bookmarks: a list in document order; choosing one offers rename and remove.
 */
public class FormatBookmarksActivity extends Activity implements AdapterView.OnItemClickListener {
    /** Handed over by the word screen before it starts this activity. */
    public static Session bookmarkManager;

    private Resources resources;
    private ArrayAdapter<BookmarkListItem> adapter;

    public static ArrayAdapter<BookmarkListItem> getAdapter(FormatBookmarksActivity activity) {
        return activity.adapter;
    }

    public static ArrayAdapter<BookmarkListItem> getBookmarkAdapter(FormatBookmarksActivity activity) {
        return activity.adapter;
    }

    public static Session getBookmarkManager(FormatBookmarksActivity activity) {
        return bookmarkManager;
    }

    public static Context getDialogContext(FormatBookmarksActivity activity) {
        return activity;
    }

    public static Resources accessResources(FormatBookmarksActivity activity) {
        return activity.resources;
    }

    /**
     * An empty or ill-formed name is invalid; the bookmark's own name is no change; a name another
     * bookmark has is in use.
     */
    public static BookmarkResult validateName(FormatBookmarksActivity activity, String name, int position) {
        if (name.length() == 0 || !bookmarkManager.isValidName(name)) {
            return BookmarkResult.ERROR_INVALID_BOOKMARK_NAME;
        }
        int existing = activity.indexOfName(name);
        if (existing == position) {
            return BookmarkResult.ERROR_SAME_NAME;
        }
        return existing >= 0 ? BookmarkResult.ERROR_BOOKMARK_NAME_ALREADY_IN_USE : BookmarkResult.SUCCESS;
    }

    /** Where the renamed bookmark will be once the other bookmark with its new name is removed. */
    public static int computeBookmarkPosition(FormatBookmarksActivity activity, BookmarkListItem bookmark, String name, int position) {
        int existing = activity.indexOfName(name);
        return existing >= 0 && existing < position ? position - 1 : position;
    }

    /** The bookmark that had the name is removed, then the chosen one takes the name. */
    public static void updateBookmark(FormatBookmarksActivity activity, BookmarkListItem bookmark, Dialog dialog, BookmarkListItem renamed, int position, String name) {
        int existing = activity.indexOfName(name);
        if (existing >= 0) {
            bookmarkManager.deleteBookmark(existing);
            activity.adapter.remove(activity.adapter.getItem(existing));
        }
        replaceBookmark(activity, bookmark, dialog, renamed, position, name);
    }

    public static void replaceBookmark(FormatBookmarksActivity activity, BookmarkListItem bookmark, Dialog dialog, BookmarkListItem renamed, int position, String name) {
        bookmarkManager.renameBookmark(position, name);
        activity.adapter.remove(bookmark);
        activity.adapter.insert(new BookmarkListItem(name, renamed.getCode()), position);
        dismissBookmarkDialog(activity, dialog, true);
    }

    public static void dismissBookmarkDialog(FormatBookmarksActivity activity, Dialog dialog, boolean changed) {
        closeDialog(activity, dialog, changed);
    }

    /** A change is reported back to the word screen, which redraws. */
    public static void closeDialog(FormatBookmarksActivity activity, Dialog dialog, boolean changed) {
        dialog.dismiss();
        if (changed) {
            activity.setResult(RESULT_OK);
            activity.adapter.notifyDataSetChanged();
            activity.showEmpty();
        }
    }

    private int indexOfName(String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getLabel().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private void showEmpty() {
        findViewById(R.id.format_bookmarks_empty).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        setTitle(R.string.STR_FORMAT_BOOKMARKS_TITLE);
        setContentView(R.layout.format_bookmarks);
        adapter = new ArrayAdapter<BookmarkListItem>(this, android.R.layout.simple_list_item_1);
        int count = bookmarkManager.getBookmarkCount();
        for (int i = 0; i < count; i++) {
            adapter.add(new BookmarkListItem(bookmarkManager.getBookmarkName(i), i));
        }
        ListView list = (ListView) findViewById(R.id.format_bookmarks_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        ((Button) findViewById(R.id.format_bookmarks_close)).setOnClickListener(new FinishActivityListener(this));
        showEmpty();
    }

    /** A bookmark's dialog: its name to edit, rename, remove and close. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookmarkListItem bookmark = adapter.getItem(position);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.format_bookmark_dialog);
        EditText input = (EditText) dialog.findViewById(R.id.format_bookmark_name);
        input.setText(bookmark.getLabel());
        Button rename = (Button) dialog.findViewById(R.id.format_bookmark_rename);
        input.setFilters(new InputFilter[] { new NewlineClickFilter(this, rename) });
        rename.setOnClickListener(new BookmarkRenameListener(this, input, bookmark, dialog));
        ((Button) dialog.findViewById(R.id.format_bookmark_remove)).setOnClickListener(new BookmarkRemoveListener(this, bookmark, dialog));
        ((Button) dialog.findViewById(R.id.format_bookmark_close)).setOnClickListener(new BookmarkDialogCloseListener(this, dialog));
        dialog.show();
    }
}
