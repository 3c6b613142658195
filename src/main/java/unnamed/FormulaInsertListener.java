/*
 * Option listener that gives the cell input field focus, inserts the chosen symbol string at the
 * end of its text, and for the "()" entry leaves the cursor inside the pair.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class FormulaInsertListener extends OptionSelectListener {

    final SheetToGoActivity activity;

    final String[] symbols;

    public FormulaInsertListener(SheetToGoActivity activity, String[] symbols) {
        this.activity = activity;
        this.symbols = symbols;
    }

    @Override
    public void onSelected(int which) {
        String sym = symbols[which];
        SheetToGoActivity.callFocusCellInput(activity);
        // The insertion point is the current end of the text, so the empty range there appends.
        // Example: with 5 characters the symbol goes in at 5, and "()" puts the cursor at 6.
        int start = activity.cellField.getCount();
        StringBuffer buf = new StringBuffer(sym);
        activity.cellField.appendRange(buf, start, start);
        // place the cursor between the inserted parentheses
        if (sym.equals("()")) //$NON-NLS-1$
            activity.cellField.setRange(start + 1, start + 1);
    }

}
