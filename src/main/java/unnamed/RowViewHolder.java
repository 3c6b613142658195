/*
 * Plain holder linking a FileListAdapter to one row's text views, toggle buttons, index, position,
 * view type and selection flag; the constructor sets only the owner.
 */
package unnamed;

import android.widget.TextView;
import android.widget.ToggleButton;

public class RowViewHolder {
	final FileListAdapter owner;
	int rowIndex;
	boolean selected;
	TextView titleView;
	TextView subtitleView;
	TextView sizeView;
	TextView dateView;
    int viewType;
	ToggleButton favoriteToggle;
    public ToggleButton selectToggle;
    public int position;
    TextView iconView;

    public RowViewHolder(FileListAdapter theOwner) {
    	owner = theOwner;
    }
}
