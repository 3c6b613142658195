package unnamed;

class IndexChangeListener implements ColorChangeListener {

  /**
   * index must be within picker.colors. It updates the selection and preview and marks the picker
   * as changed.
   */
  @Override
  public void onColorChanged(int index) {
    host.owner.picker.selectedIndex = index;
    host.owner.picker.preview.setColor(host.owner.picker.colors[index]);
    host.owner.picker.changed = true;
  }

  final DialogClickListener host;

  IndexChangeListener(DialogClickListener dialogclicklistener) {
    host = dialogclicklistener;
  }
}
