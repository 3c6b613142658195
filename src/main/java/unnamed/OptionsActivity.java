/*
 * Options dialog built on TextInputDialog: onCreate lays out a dropdown, the radio group and
 * initials fields, and two checkboxes seeded from the AppSettings model, and saveSettings writes
 * them back. The first checkbox drives both model.setUseCache and presenter.setFlag, and the
 * second drives model.setTapKey. Each checkbox value is written only when its holder's checked
 * flag is set. saveSettings reads both holders, so it relies on onCreate having created them
 * first.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import com.sellazo.docstogo.R;

public class OptionsActivity extends TextInputDialog {

    private SlideShowController presenter = null;
    OptionsCheckBoxHolder firstOption = null;
    OptionsCheckBoxHolder secondOption = null;

    public OptionsActivity(Context context, AppSettings model,
                           SlideShowController presenter)
    {
        super(context, model);
        this.presenter = presenter;

        // selectedIndex is inherited from TextInputDialog and is set here, before onCreate runs.
        selectedIndex = 2;
    }

    protected void saveSettings() {
        super.applySelection();
        super.saveFields(R.id.radio_group, R.id.options_initials);

        if (firstOption.checked) {
            model.setUseCache(firstOption.checkBox.isChecked());
            presenter.setFlag(firstOption.checkBox.isChecked());
        }

        if (secondOption.checked) {
            model.setTapKey(secondOption.checkBox.isChecked());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.options_activity);
        
    	createDropdown(R.id.toc_dropdown, R.array.sstg_new_file_formats);
		loadFields(R.id.radio_group, R.id.options_initials);
		
		firstOption = new OptionsCheckBoxHolder(this, R.id.cb_1, model.useCache);
		secondOption = new OptionsCheckBoxHolder(this, R.id.cb_2, model.tapKey);

        //Init buttons
		Button apply = (Button) findViewById(R.id.apply);
		apply.setOnClickListener(new ApplyClickListener(this));

		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new OptionsCancelListener(this));
    }

    CompoundButton.OnCheckedChangeListener checkListener = new ModeCheckListener(this);
}
