package unnamed;

/**
 * Possible focus states.
 */

public enum FocusState {
  FOCUSED,
  SELECTED,
  NONE;

  /**
   * Copies the current enum values into a new array.
   *
   * @return A new array containing the current enumerated constants.
   */
  public static FocusState[] allStates() {
    // Each call returns a separate array, so callers may modify it freely.
    return values().clone();
  }
}
