package unnamed;

/**
 * CachedData that also clears a TimedRecord and a count.
 */
class ResettableTracker extends CachedData {
  TimedRecord progress;
  int count;

  ResettableTracker() {
    this.progress = new TimedRecord();
  }

  @Override
  public void clear() {
    // Own fields are cleared first, then the CachedData state via super.
    this.progress.reset();
    this.count = 0;
    super.clear();
  }
}
