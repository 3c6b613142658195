/*
 * Handles the confirm click of a rename dialog. It builds a replacement item from the typed text
 * and the old item's code, and validates the trimmed name against the activity's list. Depending
 * on the result, it then replaces the item, shows an error, or asks the user what to do about a
 * name clash.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.quanetro.dxtg.wtg.control.android.FormatBookmarksActivity;
import com.sellazo.docstogo.R;

public class BookmarkRenameListener implements View.OnClickListener {
    final FormatBookmarksActivity activity;
	final EditText input;
	final BookmarkListItem bookmark;
	final Dialog dialog;

	public BookmarkRenameListener(FormatBookmarksActivity fBA, EditText input, BookmarkListItem bookmark, Dialog dialog) {
		this.activity = fBA;
		this.input = input;
		this.bookmark = bookmark;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		BookmarkListItem addedBookmark =
				new BookmarkListItem(input.getText().toString(),
					bookmark.getCode());
		// This is the position of the bookmark being renamed in the activity's adapter; validation
		// and replacement both receive it.
		int replacePosition =
				FormatBookmarksActivity.getAdapter(this.activity).getPosition(bookmark);
		// The trimmed text, not the raw input, is what validation, replacement and the clash
		// dialog receive.
		String filledString = addedBookmark.getLabel().trim();	
		BookmarkResult result =
				FormatBookmarksActivity.validateName(activity, filledString, replacePosition);		
		switch (result) {
		    case SUCCESS:
			    FormatBookmarksActivity.replaceBookmark(this.activity, bookmark, dialog,
				    addedBookmark, replacePosition, filledString);
			    break;
		    case ERROR_INVALID_BOOKMARK_NAME:
			    DialogHelper.showSimpleMessage(FormatBookmarksActivity.getDialogContext(this.activity),
			            FormatBookmarksActivity.accessResources(this.activity).getString(R.string.WTG_INVALID_BOOKMARK_NAME),
		                    null);
			    break;
		    case ERROR_BOOKMARK_NAME_ALREADY_IN_USE:
			    // On a name clash, the choice listener is given this listener, the position, the
			    // trimmed name and the new item.
			    DialogHelper.showOptionsDialog(
			            FormatBookmarksActivity.getDialogContext(this.activity),
			            FormatBookmarksActivity.accessResources(this.activity).getString(
							R.string.WTG_BOOKMARK_EXISTS),
					new BookmarkChoiceListener(this, replacePosition,
							filledString, addedBookmark));
			    break;
		    // Any other result closes the dialog, passing false.
		    default:
			    FormatBookmarksActivity.closeDialog(activity, dialog, false);
			    break;
		    }
	}
}
