package unnamed;

/**
 * Holds a value and always reports a size of 1.
 */
/*package*/ final class FixedCountProvider implements Sized {

  int value;

  FixedCountProvider(int count) {
    this.value = count;
  }

  @Override
  public int size() {
    // Size is 1 whatever value holds, including 0 or negative.
    return 1;
  }
}
