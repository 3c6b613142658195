package unnamed;

class TailRecordSearch
    extends SpanListBase {
  @Override
  public void onRowsMoved(int paramInt1, int paramInt2) {
    // When paramInt1 + 1 equals paramInt2 and that equals the selection size, only the selection
    // is updated.
    if ((this.selection.size() == paramInt2) && (1 + paramInt1 == paramInt2)) {
      updateSelection(-1 + this.selection.count(), -1, true);
      return;
    }
    super.onRowsMoved(paramInt1, paramInt2);
  }
}
