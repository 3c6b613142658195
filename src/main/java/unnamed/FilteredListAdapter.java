/*
 * Pairs a spinner's labels with items2, a sorted int array of the values the labels stand for, so
 * values are found and selected by binary search. In append mode the constructor adds
 * host.bottomIndex to the values. Otherwise it converts the given value to display units, inserts
 * it with a formatted label if it is absent, and selects it. Every lookup searches the whole of
 * items2, so the array must stay sorted.
 */
package unnamed;

class FilteredListAdapter extends ParagraphSpinnerHolder
{
  protected int[] items2;
  protected UnitConverter source;
  protected int lastIndex;
  final ScreenHost spinner2;

  FilteredListAdapter(ScreenHost host, int id, String[] labels, int[] values, int value, boolean appendMode, UnitConverter converter)
  {
    super(host, id, labels, 0, appendMode);
    this.spinner2 = host;
    this.items2 = values;
    this.source = converter;
    if (appendMode)
    {
      this.items2 = ArrayUtils.appendInt(this.items2, host.bottomIndex, true);
    }
    else
    {
      int displayValue = this.source.toDisplay(value);
      this.selectedIndex = findIndex(displayValue);
      if (this.selectedIndex < 0)
        this.selectedIndex = insertAndSelect(displayValue);
      this.spinner.setSelection(this.selectedIndex);
    }
  }

  int findIndex(int value)
  {
    return ArrayUtils.binarySearchRange(this.items2, value, 0, this.items2.length);
  }

  // Inserts a missing value at its sorted position and returns its index.
  final int insertAndSelect(int value)
  {
    int index = ArrayUtils.binarySearchRange(this.items2, value, 0, this.items2.length);
    if (index < 0)
    {
      // A miss comes back as minus the insertion point minus one. For items2 {10, 20, 30} and
      // value 25 the search gives -3, which becomes index 2, between 20 and 30.
      index = (index + 1) * -1;
      this.items2 = ArrayUtils.insertIntAt(this.items2, value, index, true);
      String label = this.source.formatDisplay(value);
      this.items = ((String[])ArrayUtils.insertAt(this.items, label, index, true));
      insertItem(this.items[index], index);
    }
    return index;
  }

  void selectLast()
  {
    this.spinner.setSelection(this.items2.length - 1);
  }

  void setPickerEnabled(boolean enabled)
  {
    this.spinner.setEnabled(enabled);
  }

  void selectIndex(int value)
  {
    int index = ArrayUtils.binarySearchRange(this.items2, value, 0, this.items2.length);
    // A value that is not in items2 leaves the current selection unchanged.
    if (index >= 0)
      this.spinner.setSelection(index);
  }
}
