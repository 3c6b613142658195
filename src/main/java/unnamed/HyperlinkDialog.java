/*
 * Dialog for editing a hyperlink's display text and address. onCreate fills the fields from the
 * callback's current link info. submit reads them back and rejects a blank address with a message.
 * Otherwise it passes the address and the text to callback.applyLink, with the text falling back
 * to the address when blank, and then dismisses the dialog. The address field gets two input
 * filters, and the delete button appears only when a link already exists.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import com.sellazo.docstogo.R;

public class HyperlinkDialog extends Dialog
{
    private Context context;
    Session callback;

    public HyperlinkDialog(Context context, Session callback)
    {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    final void submit()
    {
        // Both values are trimmed, so input made only of whitespace counts as blank.
        String title = ((EditText) findViewById(R.id.hyperlink_dialog_title)).getText().toString().trim();
        String link = ((EditText) findViewById(R.id.hyperlink_dialog_link)).getText().toString().trim();
        if (link.length() == 0)
        {
            // The dialog stays open after the message so the address can be corrected.
            String msg = context.getResources().getString(R.string.STR_ADDRESS_CANNOT_BE_BLANK);
            DialogHelper.showSimpleMessage(context, msg, null);
        }
        else
        {
            String name = title.length() == 0 ? link : title;
            callback.applyLink(link, name);
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        NameEntry entry = new NameEntry();
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.word_hyperlink);

        EditText titleField = (EditText) findViewById(R.id.hyperlink_dialog_title);
        EditText urlField = (EditText) findViewById(R.id.hyperlink_dialog_link);
        InputFilter[] filters = { new FilterOwnerSpaceFilter(this), new NewlineBlockFilter(this) };
        urlField.setFilters(filters);

        callback.fillLinkInfo(entry);
        boolean hasUrl = entry.path != null && entry.path.length() > 0;
        // Flag 0x10 replaces the title with a fixed notice and disables the field, ignoring
        // entry.name.
        boolean isCell = (entry.flags & 0x10) != 0;
        if (isCell)
        {
            titleField.setText(context.getResources().getString(R.string.STR_INSERT_HYPERLINK_COMPLEX_SELECTION));
            titleField.setEnabled(false);
        }
        else
        {
            if (entry.name != null)
            {
                titleField.setText(entry.name);
            }
        }

        if (hasUrl)
        {
            urlField.setText(entry.path);
        }
        else
        {
            // With no existing link, the address starts as this prefix, which submit does not
            // treat as blank.
            String prefix = "http://";
            urlField.setText(prefix);
        }

        Button cancelButton = (Button) findViewById(R.id.hyperlink_dialog_button_cancel);
        cancelButton.setOnClickListener(new DialogActionListener(this));
        Button closeButton = (Button) findViewById(R.id.hyperlink_dialog_button_close);
        closeButton.setOnClickListener(new DialogDismissListener(this));
        if (hasUrl)
        {
            Button deleteButton = (Button) findViewById(R.id.hyperlink_dialog_button_delete);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new DialogConfirmListener(this));
        }
    }
}
