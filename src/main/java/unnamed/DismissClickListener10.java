package unnamed;

import android.view.View;

/**
 * Any click on the attached view dismisses the given dialog.
 */
class DismissClickListener10
    implements android.view.View.OnClickListener
{

    DismissClickListener10(FilePropertiesDialog filepropertiesdialog)
    {
        dialog = filepropertiesdialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }

    final FilePropertiesDialog dialog;
}
