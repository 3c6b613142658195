package unnamed;

/**
 * Applies a picked index: stores it, sets the target to values[i] and marks the selection changed.
 * i must be a valid index into values.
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
        owner.host.selection.selectedIndex = i;
        owner.host.selection.target.setValue(owner.host.selection.values[i]);
        owner.host.selection.changed = true;
    }

    final DialogClickListener owner;
}
