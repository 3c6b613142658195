/*
 * Lets the user reorder the slides of a show handed over through the static pendingShow before
 * launch. onCreate wraps each slide line in a SlideOrderItem for the list and starts order as the
 * identity permutation. moveUp and moveDown swap both the adapter entries and the matching order
 * entries, so order[i] names the original slide now shown at position i. Saving passes that
 * permutation to applyIndexes and refreshes the launching activity, and finish clears both static
 * references.
 */
package com.quanetro.dxtg.sstg.control.android;

import android.app.ListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.Vector;

import unnamed.SlideShowController;
import unnamed.ListDialogFactory;
import unnamed.OrderSlidesSaveListener;
import unnamed.OrderSlidesSpinnerListener;
import unnamed.OrderSlidesTabListener;
import unnamed.OrderSlidesCancelListener;
import unnamed.SlideOrderItem;
import com.sellazo.docstogo.R;

/**
 *	OrderSlidesActivity.
 *
 */
public final class OrderSlidesActivity extends ListActivity
{
	
	/**
	 *	Reference to the slide show.
	 */
	public static SlideShowController pendingShow = null;
	
	/**
	 *	Reference to the slide show activity object from which thid object has been launched.
	 */
	public static SlideShowToGoActivity	slideShowActivity = null;
	
	private SlideShowController slides = null;
	
	
	
	/**
	 *	Indices in revised order by original slide index.
	 */
	private int[] order = null;
	
	private Vector items = null;
	private ArrayAdapter adapter = null;
	
	private Resources resources = null;
	
	
	/**
	 *	Index of the currently selected slide.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Static so outside listeners can update the private selection; the index is returned
	 * unchanged.
	 */
	public static int setSelectedIndex ( OrderSlidesActivity report, int index ) {
		report.selectedPosition = index;
		
		return index;
	}
	
	
	/**
	 * items holds the display strings, while items2 wraps each one as a SlideOrderItem carrying
	 * its position; only items2 backs the adapter, so items.size() stays the slide count used
	 * elsewhere.
	 */
	private final void buildAdapter ( ) {
		items = new Vector ();
		Vector lines = slides.getLines ();
		int i,n = lines.size ();
		for ( i=0; i<n; i++ ) {
			String line = new String ((char[])lines.elementAt (i));
			line = SlideShowToGoActivity.toDisplayString ( line );
			items.add ( line );
		}
		
		
		Vector items2 = new Vector ();
		n = items.size ();
		for ( i=0; i<n; i++ ) {
			items2.add ( new SlideOrderItem ( this, (String)items.elementAt (i), i ) );
		}
		
		adapter = new ArrayAdapter <Object> ( this, R.layout.order_slides_item, R.id.text, items2 );
	}
	
	
	private void applyOrder ( ) {
		if ( hasChanges () ) {
			slides.applyIndexes ( order, true );
			items = slides.getLines ();
			slideShowActivity.refreshSlides ();
			
			// The applied order becomes the new baseline, so order is reset to identity and
			// hasChanges reports false again.
			for ( int i=0; i<items.size(); i++ ) {
				order[i] = i;
			}
		}
	}
	
	
	
	/**
	 *	Displays a string <code>List</code> widget.
	 *
	 */
	private void showMoveDialog ( ) {
		
		// A single slide cannot move, so no dialog is shown.
		int itemCount = items.size ();
		if ( itemCount == 1 ) {
			return;
		}
		
		String[] itemArray = null;
		int defaultItem = -1;
		int outMoveIndex = -1;
		// The first slide offers only Down, the last only Up, and any other both; defaultItem and
		// outMoveIndex hold the positions of Up and Down in itemArray, or -1 when that choice is
		// absent.
		if ( selectedPosition == 0 ) {
			itemArray = new String[]{resources.getString (R.string.selection_menu_item_down)};
			defaultItem = -1;
			outMoveIndex = 0;
		}
		else if ( selectedPosition == itemCount-1 ) {
			itemArray = new String[]{resources.getString (R.string.selection_menu_item_up)};
			defaultItem = 0;
			outMoveIndex = -1;
		}
		else {
			itemArray = new String[] {
				resources.getString (R.string.selection_menu_item_up),
				resources.getString (R.string.selection_menu_item_down)
			};
			defaultItem = 0;
			outMoveIndex = 1;
		}
		
		ListDialogFactory.showStringList (
			this,
			null,
			itemArray,
			selectedPosition,
			3,
			new OrderSlidesTabListener (this, defaultItem, outMoveIndex)
		);
	}
	
	
	/**
	 *	Moves the currently selected item down.
	 */
	public final void moveDown () {
		
		// Also rejects the last position and the -1 no-selection value.
		if ( selectedPosition < adapter.getCount ()-1 && selectedPosition >= 0 ) {
			
			// Update order array before adapter and list modifications.
			int movea_temp = order[selectedPosition+1];
			order[selectedPosition+1] = order[selectedPosition];
			order[selectedPosition] = movea_temp;
			
			// First remove both items, then re-add them in swapped order.
			SlideOrderItem movea = (SlideOrderItem)adapter.getItem ( selectedPosition );
			SlideOrderItem moveb = (SlideOrderItem)adapter.getItem ( selectedPosition+1 );
			adapter.remove ( movea );
			adapter.remove ( moveb );
			movea.setIndex ( selectedPosition+1 );
			moveb.setIndex ( selectedPosition );
			// Both inserts use the same index, so moveb ends at selectedPosition and movea just
			// after it; with A at 2 and B at 3, the result is B at 2 and A at 3.
			adapter.insert ( movea, selectedPosition );
			adapter.insert ( moveb, selectedPosition );
			
			// The selection follows the moved slide, so repeated presses keep moving the same
			// slide.
			selectedPosition++;
			getListView ().invalidateViews ();
		}
	}
	
	
	public void finishEditing ( boolean save ) {
		if ( hasChanges () && save ) {
			applyOrder ();
		}
		
		finish ();
	}
	
	/**
	 *	Moves the currently selected item up not down.
	 */
	public final void moveUp ( ) {
		
		if ( selectedPosition > 0 ) {
			// Update order array before adapter and list modifications.
			int movea_temp = order[selectedPosition-1];
			order[selectedPosition-1] = order[selectedPosition];
			order[selectedPosition] = movea_temp;
			
			SlideOrderItem movea = (SlideOrderItem)adapter.getItem ( selectedPosition );
			SlideOrderItem moveb = (SlideOrderItem)adapter.getItem ( selectedPosition-1 );
			adapter.remove ( movea );
			adapter.remove ( moveb );
			movea.setIndex ( selectedPosition-1 );
			moveb.setIndex ( selectedPosition );
			// Inserting moveb and then movea at the same index leaves movea above moveb,
			// completing the swap.
			adapter.insert ( moveb, selectedPosition-1 );
			adapter.insert ( movea, selectedPosition-1 );
			selectedPosition--;
			getListView ().invalidateViews ();
		}
	}
	
	
	/**
	 * True when any position holds a slide other than its original one; for order {0,2,1} the scan
	 * stops at index 1.
	 */
	protected boolean hasChanges ( ) {
		boolean result = false;
		for ( int i=0; i<order.length; i++ ) {
			if ( order[i] != i ) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	
	
	/**
	 * Clears the static handoff references before closing, on both the save path and the discard
	 * path.
	 */
	public void finish () {
		pendingShow = null;
		slideShowActivity = null;
		super.finish ();
	}
	
	
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.order_slides );
		setTitle ( R.string.order_slides_title );
		
		// pendingShow must be set before launch; buildAdapter reads slides, and order is sized
		// from the items it builds, so these steps must run in this order.
		slides = pendingShow;
		buildAdapter ();
		resources = getResources ();
		
		setListAdapter ( adapter );
		
		
		// Build the order list.
		order = new int[items.size ()];
		for ( int i=0; i<items.size (); i++ ) {
			order[i] = i;
		}
		selectedPosition = 0;
		
		
		// Single choice list; the listener tracks the selected position.
		getListView ().setChoiceMode (android.widget.ListView.CHOICE_MODE_SINGLE);
		getListView ().setOnItemSelectedListener ( new OrderSlidesSpinnerListener (this) );
		
		// Install click listeners for the OK and Cancel buttons.
		Button button = (Button)findViewById ( R.id.save_button );
		button.setOnClickListener ( new OrderSlidesSaveListener (this) );
		
		button = (Button)findViewById ( R.id.cancel_button );
		button.setOnClickListener ( new OrderSlidesCancelListener (this) );
	}
	
	
	public boolean onKeyDown ( int keyCode, KeyEvent event ) {
		switch ( keyCode ) {
			case KeyEvent.KEYCODE_BACK:
				finishEditing ( false );
				return true;
			
			
			
			// Keys that move the selected slide down.
			case 68:
			case 100:
				// Returns false after moving, so the key is reported as not consumed.
				moveDown ();
				return false;
			
			
			// Keys that move the selected slide up.
			case 85:
			case 117:
				moveUp ();
				return false;
			
			
			// With no break or return, control continues into the default case after the dialog
			// opens, so the superclass also receives this key.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				showMoveDialog ();
				
			
			default:
				return super.onKeyDown ( keyCode, event );
		}
	}
	
	
	protected void onListItemClick ( ListView listView, View view, int index, long id ) {
		super.onListItemClick ( listView, view, index, id );
		// A tap selects the slide and opens the move dialog at once.
		selectedPosition = index;
		showMoveDialog ();
	}
	
	
}
