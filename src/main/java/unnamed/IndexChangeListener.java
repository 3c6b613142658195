package unnamed;

class IndexChangeListener implements ColorChangeListener {

  /**
   * index must be within the background holder's colors. It updates the selection and preview and marks the picker
   * as changed.
   */
  @Override
  public void onColorChanged(int index) {
    host.host.backgroundSpinner.currentIndex = index;
    host.host.backgroundSpinner.button.setColor(0xFF000000 | host.host.backgroundSpinner.colors[index]);
    host.host.backgroundSpinner.selected = true;
  }

  final DialogClickListener host;

  IndexChangeListener(DialogClickListener dialogclicklistener) {
    host = dialogclicklistener;
  }
}
