package unnamed;

/**
 * Ignores the left operand and returns the callback's offset for the right one.
 */
class EditOffsetAdapter implements IntBinaryOp
{
  private EditCallback value;

  EditOffsetAdapter(EditCallback callback)
  {
    this.value = callback;
  }

  @Override
  public int combine(int left, int right) {
    return this.value.getOffset(right);
  }
}
