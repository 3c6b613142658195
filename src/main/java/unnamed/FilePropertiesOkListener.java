/*
 * Click listener that closes the file properties dialog it was given, whichever view fired the
 * click.
 */
package unnamed;

import android.view.View;

class FilePropertiesOkListener
    implements android.view.View.OnClickListener
{

    FilePropertiesOkListener(FilePropertiesDialog filepropertiesdialog)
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
