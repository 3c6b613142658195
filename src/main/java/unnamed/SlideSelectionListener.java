package unnamed;

/**
 * Applies a picked index: stores it, shows colors[i] on the text colour button and marks the selection changed.
 * i must be a valid index into colors.
 */
class SlideSelectionListener implements ColorChangeListener
{
    SlideSelectionListener(DialogClickListener dialogclicklistener)
    {
        owner = dialogclicklistener;
    }

    @Override
    public void onColorChanged(int i)
    {
        owner.host.colorSpinner.currentIndex = i;
        owner.host.colorSpinner.button.setColor(0xFF000000 | owner.host.colorSpinner.colors[i]);
        owner.host.colorSpinner.selected = true;
    }

    final DialogClickListener owner;
}
