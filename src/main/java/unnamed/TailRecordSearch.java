package unnamed;

class TailRecordSearch
    extends SpanListBase {
  @Override
  public void onRowsMoved(int paramInt1, int paramInt2) {
    // When paramInt1 + 1 equals paramInt2 and that equals the number of positions, only the last position
    // moves back by one.
    if ((this.positions.size() == paramInt2) && (1 + paramInt1 == paramInt2)) {
      addOffsetFrom(-1 + this.positions.size(), -1, true);
      return;
    }
    super.onRowsMoved(paramInt1, paramInt2);
  }
}
