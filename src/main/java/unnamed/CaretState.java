package unnamed;

/**
 * A snapshot of the first text table's caret fields and marks, taken and restored by
 * ListStateTracker.
 */
class CaretState {
   int xPos;
   int yPos;
   int zPos;
   int wPos;
   int hPos;
   IntVector markers;
}
