/*
 * Find-and-replace dialog that adds two checkboxes to the inputs and buttons of BaseDialog. The
 * constructor takes the checkbox states from an earlier dialog. initViews inflates the findreplace
 * layout and, when restoring, puts the states and texts back. saveInput records the current
 * checkbox states so a later dialog can take them over.
 */
package unnamed;

import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import com.sellazo.docstogo.R;

public class FindReplaceDialog extends BaseDialog {
    final ToolbarController toolbarController;

    protected CheckBox firstCheckBox;
    protected CheckBox secondCheckBox;
    protected boolean firstChecked;
    protected boolean secondChecked;


    public FindReplaceDialog(ToolbarController toolbarController, FindReplaceDialog state,
            Context encoder, ValueChangeListener controller) {
        super(toolbarController, state, encoder, controller);
        this.toolbarController = toolbarController;

        if (state != null) {
            this.firstChecked  = state.firstChecked;
            this.secondChecked = state.secondChecked;
        }
    }

    @Override
    public void initViews() {
        // The no-title feature is requested before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.findreplace);
        firstCheckBox = (CheckBox) findViewById(R.id.matchcase);
        secondCheckBox = (CheckBox) findViewById(R.id.matchwholeword);
        firstInput = (EditText) findViewById(R.id.findinput);
        secondInput = (EditText) findViewById(R.id.replaceinput);
        findButton = (Button) findViewById(R.id.find);
        replaceButton = (Button) findViewById(R.id.replace);
        replaceAllButton = (Button) findViewById(R.id.replaceall);
        // BaseDialog sets restored only when an earlier dialog was given, so a fresh dialog keeps
        // the layout's defaults.
        if(restored) {
            firstCheckBox.setChecked(firstChecked);
            secondCheckBox.setChecked(secondChecked);
            firstInput.setText(firstText);
            secondInput.setText(secondText);
        }
    }

    @Override
    public void saveInput() {
        firstChecked = firstCheckBox.isChecked();
        secondChecked = secondCheckBox.isChecked();
    }


}
