/*
 * Supplies the rows of a file browser list, reading each entry from a SortedItemList by position
 * and asking the owning FileBrowserActivity for its mode, selection, favorites, resources and
 * icons. Row views are inflated once, wired to three shared click listeners and a context menu,
 * and then recycled through a RowViewHolder kept in the view's tag. getView stores the row
 * position in the tags of the star and check toggles, so onStarClicked and onCheckClicked can map
 * a click back to an entry and update the activity's favorites or selection. Saved entries are
 * drawn as folders, and all others are treated as TimeSpan rows with a size, a date and a star.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quanetro.dxtg.common.android.FileBrowserActivity;

import java.text.DateFormat;
import java.util.Date;
import com.sellazo.docstogo.R;

public class FileListAdapter extends BaseAdapter {

    final FileBrowserActivity browser;
    /**
     * Each listener is built with this adapter, and one instance of each is shared by every
     * inflated row: starListener goes on the favorite toggle, rowListener on the row itself and
     * checkListener on the select toggle.
     */
    private View.OnClickListener starListener = new ForwardClickListener(this);
    private View.OnClickListener rowListener = new BrowseClickListener(this);
    private View.OnClickListener checkListener = new ActionClickListener(this);
    /**
     * getCount and getView read this directly, so it must hold a non-null list before the list is
     * drawn; setDataSource replaces it and does nothing else.
     */
    SortedItemList dataSource = null;
    private LayoutInflater inflater;

    private Drawable folderIcon = null; // memoize folder drawable

    public void setDataSource(SortedItemList dataSource) {
        this.dataSource = dataSource;
    }

    public FileListAdapter(FileBrowserActivity activity, Context context, SortedItemList dataSource) {
        super();
        browser = activity;
        inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
    }

    @Override
    public int getCount()  {
        return dataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the entry; the entry itself is fetched with
        // dataSource.getItem(position), as getView and onStarClicked do.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an entry's id changes whenever its position in the
        // data source changes.
        return position;
    }

    /**
     * Binds the entry at position into a new or recycled row: it first resets the size, service
     * icon and star to hidden, then fills either folder or TimeSpan fields, and last applies
     * density scaling.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_row, null);
            holder = new RowViewHolder(this);
            // Marks the text sizes as not yet scaled; the scaling step below sets it once, so a
            // recycled row is never scaled a second time.
            holder.selected = false;
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.item_subtitle);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_date);
            holder.sizeView = (TextView) convertView.findViewById(R.id.item_size);
            holder.favoriteToggle = (ToggleButton) convertView.findViewById(R.id.star_button);
            holder.iconView = (TextView)convertView.findViewById(R.id.service_type);
            holder.selectToggle = (ToggleButton) convertView.findViewById(R.id.check_button);
            // Mode 0 gets one fixed color strip, set only when the row is inflated; modes 1 to 4
            // recolor the strip on every bind further down.
            if (FileBrowserActivity.invokeGetMode(browser) == 0) {
                View colorView = null;
                colorView = convertView.findViewById(R.id.color_view);
                colorView.setBackgroundColor(ColorScheme.colorForIndex(0));
            }
            holder.dateView.setTextColor(Color.WHITE);
            holder.sizeView.setTextColor(Color.WHITE);
            holder.subtitleView.setTextColor(Color.WHITE);
            convertView.setOnClickListener(this.rowListener);
            holder.favoriteToggle.setOnClickListener(starListener);
            holder.selectToggle.setOnClickListener(checkListener);

            convertView.setTag(holder);
            browser.registerForContextMenu(convertView);
        } else {
            holder = (RowViewHolder) convertView.getTag();
        }
        // Refreshed on every bind, because a recycled holder may have belonged to another
        // position.
        holder.position = position;

        // each row needs the current element index
        // stored as the tag of the favorite button
        holder.favoriteToggle.setTag(new Integer(position));

        // check box for actions on multiple items
        if (FileBrowserActivity.isSelectMode(browser)){
           // Checked state and background are rebuilt from the activity's selection for this
           // position, since a recycled toggle may still show its previous row's state.
           holder.selectToggle.setVisibility(View.VISIBLE);
           holder.selectToggle.setTag(new Integer(position));
           if (FileBrowserActivity.selectedItemsOf(browser).get(position)){
              holder.selectToggle.setChecked(true);
              holder.selectToggle.setBackgroundResource(R.drawable.checkbox_on_background);
           } else {
              holder.selectToggle.setChecked(false);
              holder.selectToggle.setBackgroundResource(R.drawable.checkbox_off_background);
           }
        } else {
           holder.selectToggle.setVisibility(View.GONE);
        }

        // Defaults are reset before the type branch, because a recycled row may still show the
        // size, service icon or star of its previous entry.
        holder.sizeView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        // viewType holds a drawable resource id that only feeds the icon scaling below.
        holder.viewType = R.drawable.heading;
        holder.favoriteToggle.setVisibility(View.GONE);

        LabelSource item = dataSource.getItem(position);

        AbstractRequestRouter router = StoreRegistry.getInstance();

        holder.subtitleView.setText(item.getTitle());
        // In modes 1 to 4 the strip color is derived from the entry's path on each bind.
        if (FileBrowserActivity.invokeGetMode(browser) == 1 || FileBrowserActivity.invokeGetMode(browser) == 3
                || FileBrowserActivity.invokeGetMode(browser) == 4 || FileBrowserActivity.invokeGetMode(browser) == 2){
            View colorView = convertView.findViewById(R.id.color_view);
            colorView.setBackgroundColor(ColorScheme.colorForName(item.getPath()));
        }
        // Saved entries are drawn as folders: rowIndex records the folder drawable id for later
        // scaling, the date line shows the name the router resolves for the path, and the service
        // icon appears only outside select mode.
        if (item.isSaved()) {
            // create folder icon
            if (folderIcon == null)
                folderIcon = FileBrowserActivity.resourcesOf(browser).getDrawable(R.drawable.folder);
            holder.rowIndex = R.drawable.folder;
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(folderIcon, null, null, null);
            holder.dateView.setText(router.resolveName(item.getPath()));
            if (!FileBrowserActivity.isSelectMode(browser)) holder.iconView.setVisibility(View.VISIBLE);
        } else {
            // Any other entry must be a TimeSpan or the cast throws; its start time is formatted
            // as the size text and its end time as the date, and in mode 2 the size text is not
            // rewritten and the star stays hidden.
            TimeSpan span = (TimeSpan) item;
            holder.rowIndex = FileBrowserActivity.iconProviderOf(browser).getIconId(span.getTitle());
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(FileBrowserActivity.iconProviderOf(browser).getDrawable(span.getTitle()), null, null, null);
            if(FileBrowserActivity.invokeGetMode(browser) != 2)holder.sizeView.setText(FileTypes.formatSize(span.getStartTime(), true, FileBrowserActivity.resourcesOf(browser).getString(R.string.bytes_per_second), FileBrowserActivity.resourcesOf(browser).getString(R.string.kbytes_per_second)));
            // The end time in milliseconds is formatted twice, as a long locale date and with the
            // time pattern the system settings choose, and the two are joined by one space.
            Date date = new Date();
            date.setTime(span.getEndTime());
            DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.LONG);
            DateFormat timeFormatter = android.text.format.DateFormat.getTimeFormat(browser);
            String dateString = dateFormatter.format(date) + " " + timeFormatter.format(date);
            holder.dateView.setText(dateString);
            // Star state for TimeSpan rows comes from the activity's favorites by path; the
            // scaling block below may set this background again.
            if (FileBrowserActivity.isFavorite(browser, span.getPath())){
                holder.favoriteToggle.setChecked(true);
                holder.favoriteToggle.setBackgroundResource(android.R.drawable.btn_star_big_on);
            } else {
                holder.favoriteToggle.setChecked(false);
                holder.favoriteToggle.setBackgroundResource(android.R.drawable.btn_star_big_off);
            }
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            if(FileBrowserActivity.invokeGetMode(browser) != 2){
                holder.favoriteToggle.setVisibility(View.VISIBLE);
            }
        }


        // scale text size and icons depending on screen metrics
        float scale = ScreenUtils.getDensityScale();
        //determine the width and height of the screen
        DisplayMetrics metrics  = new DisplayMetrics();
        (FileBrowserActivity.hostActivityOf(browser)).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Scaling runs only when the density scale differs from 1.0; otherwise the intrinsic
        // drawables set above stay as they are.
        if (scale != 1.0f){
            // Text is scaled only on the first bind of a view; later binds of the recycled view
            // keep the already scaled sizes.
            if (!holder.selected ){
                ScreenUtils.scaleTextSize(holder. subtitleView, scale);
                ScreenUtils.scaleTextSize(holder.dateView, scale);
                ScreenUtils.scaleTextSize(holder.sizeView, scale);
                holder.selected = true;
             }

            // On screens not counted as large, the title and service icons are replaced by
            // drawables scaled from the resource ids kept in rowIndex and viewType.
            if (!ScreenUtils.isLargeScreen(metrics, browser.getResources().getConfiguration().orientation)){
                holder.titleView.setCompoundDrawables(ScreenUtils.scaleDrawable(holder.rowIndex, scale), null, null, null);
                holder.iconView.setCompoundDrawables(ScreenUtils.scaleDrawable(holder.viewType, scale), null, null, null);
            }

            // star or empty star as appropriate
            holder.favoriteToggle.setBackgroundResource(android.R.drawable.btn_star_big_off);
            // With scaling active the star background is decided again here: filled only for
            // entries that are both editable and favorites.
            if (item.isEditable() && FileBrowserActivity.isFavorite(browser, item.getPath()))
                holder.favoriteToggle.setBackgroundResource(android.R.drawable.btn_star_big_on);
         }
         // Requests a new layout pass, since text sizes and drawables of this possibly recycled
         // row may have changed.
         convertView.requestLayout();
        return convertView;
    }

    /**
     * When reached from a click, the ToggleButton has already flipped, so isChecked is its new
     * state, and the position comes from the tag getView stored. Unstarring in mode 4 reloads the
     * whole list through the activity instead of only swapping the button background.
     */
    protected void onStarClicked(View view) {
        boolean isChecked;
        // get current item
        ToggleButton button = (ToggleButton)view;
        isChecked = button.isChecked();
        Integer index = (Integer)button.getTag();
        LabelSource item = dataSource.getItem(index.intValue());
        if (isChecked) {
            button.setBackgroundResource(android.R.drawable.btn_star_big_on);
            // add item to favorites list
            FileBrowserActivity.addFavorite(browser, item.getPath());
        } else {
             FileBrowserActivity.removeFavorite(browser, item.getPath());
             if(FileBrowserActivity.invokeGetMode(browser) == 4){
                FileBrowserActivity.refreshList(browser);
             } else {
             button.setBackgroundResource(android.R.drawable.btn_star_big_off);
            }
        }
    }

   /**
    * Keeps the activity's selection in step with the toggle: checking stores true at the tagged
    * position, unchecking deletes that key, and the activity is told of the change in both cases.
    */
   protected void onCheckClicked(View view) {
      // update currently selected set
       ToggleButton button = (ToggleButton)view;
       Integer index = (Integer)button.getTag();
       if (button.isChecked()) {
          FileBrowserActivity.selectedItemsOf(browser).append(index.intValue(), true);
          button.setBackgroundResource(R.drawable.checkbox_on_background);
       } else {
          FileBrowserActivity.selectedItemsOf(browser).delete(index.intValue());
          button.setBackgroundResource(R.drawable.checkbox_off_background);
       }
       FileBrowserActivity.selectionChanged(browser);
    }
}
