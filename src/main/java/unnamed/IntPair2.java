package unnamed;

class IntPair2 {
  int first  = -1;
  int second = -1;

  /**
   * The -1 field defaults are overwritten by this, the only constructor.
   */
  IntPair2(int first, int second) {
    this.first  = first;
    this.second = second;
  }
}
