/*
 * Options dialog for a gremlins run: it shows editable width and height fields and three check
 * boxes, prefilled from the constructor's width, height and flag. The getters read the widgets
 * directly, so they work only after onCreate has looked them up; before that the fields are null.
 * Cancel, OK and dismissal go to listeners given the dialog itself, so they can read these getters
 * and the callback field.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.sellazo.docstogo.R;

public class GremlinsOptionsDialog extends Dialog
{
    Callback callback;
    private CheckBox firstCheckBox;
    private CheckBox secondCheckBox;
    private CheckBox thirdCheckBox;
    private EditText heightEdit;
    private EditText widthEdit;
    private int initialWidth;
    private int initialHeight;
    private boolean initialFlag;

    public GremlinsOptionsDialog(Context context, Callback callback, int ctx_width , int ctx_hgt , boolean ctx_bool)
    {
        super(context);
        this.callback = callback;
		initialWidth = ctx_width;
		initialHeight = ctx_hgt;
		initialFlag = ctx_bool;
    }
	
    /**
     * parseInt throws NumberFormatException for empty or non-numeric text, e.g. a cleared field or
     * "12a".
     */
    public int getHeightValue()
    {
        return Integer.parseInt(heightEdit.getText().toString());
    }
	
	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

    /**
     * Same parsing rule as getHeightValue; edit1 holds the width and edit2 the height.
     */
    public int getWidthValue()
    {
        return Integer.parseInt(widthEdit.getText().toString());
    }
	
    public boolean isFirstOptionChecked()
    {
        return firstCheckBox.isChecked();
    }
	
    public boolean isSecondOptionChecked()
    {
        return secondCheckBox.isChecked();
    }
	
    public boolean isThirdOptionChecked()
    {
        return thirdCheckBox.isChecked();
    }

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.gremlins_options_dialog);
        setTitle(R.string.STR_RUN_GREMLINS);
		
        firstCheckBox = (CheckBox) findViewById(R.id.check1);
        secondCheckBox = (CheckBox) findViewById(R.id.check2);
        thirdCheckBox = (CheckBox) findViewById(R.id.check3);
        heightEdit = (EditText) findViewById(R.id.edit2);
        widthEdit = (EditText) findViewById(R.id.edit1);

        // The third label and field are hidden, so only two numeric fields appear.
        TextView fourthLabel = (TextView) findViewById(R.id.text3);
        fourthLabel.setVisibility(View.GONE);
        EditText fourthEdit = (EditText) findViewById(R.id.edit3);
        fourthEdit.setVisibility(View.GONE);
	
		heightEdit.setText(String.valueOf(initialHeight));
		widthEdit.setText(String.valueOf(initialWidth));
		// Only the first check box is prefilled; the other two start as the layout defines them.
		firstCheckBox.setChecked(initialFlag);

		Button cancel = (Button) findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new GremlinsCancelClickListener(this));
		
		Button okbutton = (Button) findViewById(R.id.ok_button);
		okbutton.setOnClickListener(new OkClickListener(this));

        setOnDismissListener(new DismissListener(this));
    }
}
