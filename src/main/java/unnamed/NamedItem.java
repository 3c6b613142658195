/*
 * A list dialog entry whose label and string form are both the given name.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class NamedItem implements ListDialogItem
{
    public NamedItem(SheetToGoActivity activity, String name, int index)
    {
        this.activity = activity;
        this.name = name;
        this.index = index;
        
    }
    
    final SheetToGoActivity activity;
    private String name;
    private int index;

    @Override
    public String getLabel()
    {
        return name;
    }

    @Override
    public int getIconResId()
    {
        // Zero is never a valid Android resource id, so the entry supplies no icon.
        return 0;
    }
    
    @Override
    public java.lang.String toString()
    {
        return name;
    }
}
