/*
 * Base class for a dialog with two text inputs and find, replace and replace-all buttons.
 * Subclasses create the views in initViews. onCreate then attaches click listeners and a cancel
 * listener, each built around this dialog, and installs input filters on both fields. A previous
 * dialog passed to the constructor lends its two texts, and restored tells the subclass to put
 * them back.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;

public abstract class BaseDialog extends Dialog {
    final DialogTaskController controller;

    protected EditText firstInput;
    protected EditText secondInput;
    protected Button findButton;
    protected Button replaceButton;
    protected Button replaceAllButton;

    protected boolean restored = false;

    ValueChangeListener valueListener;


    public String firstText;
    public String secondText;


    /**
     * The state argument may be null. When it is given, only its firstText and secondText are
     * copied here; subclasses copy anything else they keep.
     */
    public BaseDialog(DialogTaskController controller, BaseDialog state,
            Context encoder, ValueChangeListener controller_) {
        super(encoder);
        this.controller = controller;
        this.valueListener = controller_;

        if (state != null) {
            this.firstText  = state.firstText;
            this.secondText = state.secondText;
            this.restored = true;
        }
    }

    public abstract void initViews();

    public abstract void saveInput();


    /**
     * Does nothing unless both inputs and the find and replace buttons are set. Each input gets a
     * single filter built around this dialog, which replaces any filters it had.
     */
    protected void installFilters() {
        if (findButton == null || replaceButton == null ||
                firstInput == null || secondInput == null) {
            return;
        }
        firstInput.setFilters(new InputFilter[]{ new ButtonEnterFilter(this) });
        secondInput.setFilters(new InputFilter[]{ new SecondButtonEnterFilter(this) });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews has to assign all three buttons first, because the listener wiring below
        // dereferences them.
        initViews();

        findButton.setOnClickListener(new FindClickListener(this));
        replaceButton.setOnClickListener(new ReplaceClickListener(this));
        replaceAllButton.setOnClickListener(new ReplaceAllClickListener(this));
        setOnCancelListener(new FindCancelListener(this));

        installFilters();
    }

}
