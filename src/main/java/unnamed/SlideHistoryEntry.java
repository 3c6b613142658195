package unnamed;

/**
 * A view engine the slideshow controller set aside: where it was left, the caret style of the
 * text model then, and the engine itself, to take up again when the same place is shown.
 */
class SlideHistoryEntry {
   final ViewPosition position;
   final CaretState caret;
   final SlideEditor primary;

   SlideHistoryEntry(ViewPosition position, CaretState caret, SlideEditor primary) {
      this.position = position;
      this.caret = caret;
      this.primary = primary;
   }
}
