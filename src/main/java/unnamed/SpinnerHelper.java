/*
 * Sets up one Spinner in a PreferencesDialog: finds it by view id, fills an ArrayAdapter with the
 * given strings, selects the starting index and sends selection events to the dialog's shared
 * listener.
 */
package unnamed;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

class SpinnerHelper
{
    Spinner spinner;
    int defaultIndex;
    boolean changed;
    final PreferencesDialog owner;

    SpinnerHelper( PreferencesDialog dialog, int viewId, int selection, String[] items )
    {
        this.owner = dialog;
        this.spinner = ( Spinner ) dialog.findViewById( viewId );
        this.defaultIndex = selection;
        this.changed = false;
        this.spinner.setId( viewId );
        ArrayList list = new ArrayList();
        for ( int i = 0; i < items.length; ++i )
        {
            list.add( items[i] );
        }

        ArrayAdapter adapter = new ArrayAdapter( dialog.context,
                17367048, list );
        adapter.setDropDownViewResource( 17367049 );
        this.spinner.setAdapter( adapter );
        this.spinner.setSelection( selection );
        this.spinner
                .setOnItemSelectedListener( dialog.itemSelectedListener );
    }

    /**
     * Relies on the constructor having installed an ArrayAdapter; the item goes into the adapter's
     * list, so items from position onward move down by one.
     */
    void insertItem( String item, int position )
    {
        ( ( ArrayAdapter ) this.spinner.getAdapter() ).insert( item, position );
    }
}
