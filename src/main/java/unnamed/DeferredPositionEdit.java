package unnamed;

/**
 * One position change DeferredEdits keeps: the position's index, its old and new values, where the
 * edit's range starts, and the index in the undo log of the record that carries it. All start at
 * zero until assigned.
 */
class DeferredPositionEdit {
   int index;
   int oldValue;
   int newValue;
   int rangeStart;
   int listIndex;
}
