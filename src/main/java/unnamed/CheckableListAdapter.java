/*
 * Backs a list dialog with rows built all at once in the constructor, one per ListDialogItem: each
 * gets its label, an optional icon and, by selectType, a checkbox (1), a radio button (2) or extra
 * padding (any other value). The adapter methods just return these prebuilt views, so convertView
 * is never used and each position always gets the same view object.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class CheckableListAdapter extends BaseAdapter
{

   private View[] views;

   public CheckableListAdapter(Context context,
		   					  boolean isDark,
                              ListDialogItem[] items,
                              int defaultSelected,
                              int selectType,
                              OptionSelectListener listener)
   {
      LayoutInflater inflater=LayoutInflater.from(context);
      views=new View[items.length];

      for (int i=0; i < views.length; i++)
      {
         views[i]=inflater.inflate(com.sellazo.docstogo.R.layout.wizard_row_layout, null);

         TextView tv=( TextView ) views[i].findViewById(
                             com.sellazo.docstogo.R.id.WizRowText);
         tv.setText(items[i].getLabel());
         // Pins the text to the color list's default color so it no longer varies by state; a dark
         // setting then forces opaque black.
         tv.setTextColor(tv.getTextColors().getDefaultColor());
         if( isDark ) {
        	tv.setTextColor(0xFF000000);
         }

         ImageView iv=( ImageView ) views[i].findViewById(
                          com.sellazo.docstogo.R.id.WizRowIcon);

         int resTest = items[i].getIconResId();
         // An icon id of 0 means no icon, leaving the icon view as the layout defines it.
         if( 0 != resTest ) {
	         iv.setImageResource(resTest);
	         iv.setVisibility(View.VISIBLE);
         }

         if( 1 == selectType ) {
	         CheckBox cb=( CheckBox ) views[i].findViewById(
	                           com.sellazo.docstogo.R.id.WizCheckBox);
	         cb.setVisibility(View.VISIBLE);
	         cb.setChecked(i == defaultSelected);
	         // The button's id becomes its row index so the shared listener can tell which row
	         // changed; only row defaultSelected starts checked.
	         cb.setId(i);
	         cb.setOnCheckedChangeListener(listener);
         }
         else if( 2 == selectType ) {
	         RadioButton rb=(RadioButton) views[i].findViewById(
	                        com.sellazo.docstogo.R.id.WizRadioButton);
	         rb.setVisibility(View.VISIBLE);
	         rb.setChecked(i == defaultSelected);
	         rb.setId(i);
	         rb.setOnCheckedChangeListener(listener);
         }
         else {
        	 // Rows without a control get 5 more pixels of horizontal and 10 more of vertical
        	 // padding.
        	 views[i].setPadding(views[i].getPaddingLeft() + 5,
					views[i].getPaddingTop() + 10,
					views[i].getPaddingRight() + 5,
					views[i].getPaddingBottom() + 10);
         }

      }

   }

   public int getCount()
   {
      return views.length;
   }

   public Object getItem(int position)
   {
      return views[position];
   }

   public long getItemId(int position)
   {
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent)
   {
      return views[position];
   }
}
