/*
 * Orders row objects by a numeric mode. Mode 0 compares titles through the StringComparer, 1
 * compares start times, 2 compares end times, and 3 compares the title text after its last '.'.
 * Every mode first applies the same Selectable/TimeSpan placement rule and then casts both objects
 * to LabelSource. Modes 1 to 3 compare only when both objects are editable and otherwise report 0.
 * A false ascending flag negates the computed order but not the placement results.
 */
package unnamed;

public class RowComparator implements ValueComparator {

  private int mode = 0;
  private boolean ascending = true;
  private StringComparer comparer = null;

  /**
   * natural is consulted only by modes 0 and 3. A mode outside 0 to 3 makes every comparison
   * return 0.
   */
  public RowComparator(StringComparer natural, int mode, boolean ascending) {
    this.comparer = natural;
    this.mode = mode;
    this.ascending = ascending;
  }

  public int getMode() {
    return this.mode;
  }

  /**
   * Matches on mode and direction only, without comparing the StringComparer. Any object that is
   * not a RowComparator gives false.
   */
  public boolean sameOrder(Object rc2) {
    boolean match = false;
    if (rc2 instanceof RowComparator) {
      match = this.mode == ((RowComparator) rc2).getMode();
      match &= this.ascending == ((RowComparator) rc2).isAscending();
    }
    return match;
  }

  public boolean isAscending() {
    return this.ascending;
  }

  @Override
  public int compare(Object obj1, Object obj2) {

    // Starts at 1 so the placement rule can return it to mean "obj1 after obj2" before any
    // comparison replaces it.
    int resOrder = 1;
    switch (mode) {
      case 0:
        // A Selectable first argument sorts before a TimeSpan, and a non-Selectable first argument
        // sorts after a Selectable, regardless of ascending. A Selectable facing a non-TimeSpan
        // falls through to the normal comparison.
        if (obj1 instanceof Selectable) {
          if (obj2 instanceof TimeSpan) {
            return -1;
          }
        }
        else if (obj2 instanceof Selectable) {
          return resOrder;
        }
        
        // Both arguments must be LabelSource here, or the cast throws ClassCastException. Mode 0
        // compares non-editable items as well.
        LabelSource ds1 = (LabelSource) obj1;
        LabelSource ds2 = (LabelSource) obj2;
        String str1 = ds1.getTitle();
        String str2 = ds2.getTitle();
        resOrder = comparer.compareNames(str1, str2);
        if (!this.ascending) {
          resOrder = -resOrder;
        }
        return resOrder;
      case 1:
        if (obj1 instanceof Selectable) {
          if (obj2 instanceof TimeSpan) {
            return -1;
          }
        }
        else if (obj2 instanceof Selectable) {
          return resOrder;
        }
        
        ds1 = (LabelSource) obj1;
        ds2 = (LabelSource) obj2;
        // Editable items are cast to TimeSpan to read their times. If either item is not editable,
        // the switch breaks out and the method returns 0.
        if (ds1.isEditable() && ds2.isEditable()) {
          long startTime1 = ((TimeSpan) ds1).getStartTime();
          long startTime2 = ((TimeSpan) ds2).getStartTime();
          // Example: start times 5 and 9 give -1, equal times give 0, and 9 against 5 keeps the
          // initial 1. Descending order turns -1 into 1.
          if (startTime1 <= startTime2) {
            if (startTime2 > startTime1) {
              resOrder = -1;
            } else {
              resOrder = 0;
            }
          }
          if (!this.ascending) {
            resOrder = -resOrder;
          }
          return resOrder;
        }
        break;
      case 2:
        if (obj1 instanceof Selectable) {
          if (obj2 instanceof TimeSpan) {
            return -1;
          }
        }
        else if (obj2 instanceof Selectable) {
          return resOrder;
        }
        
        ds1 = (LabelSource) obj1;
        ds2 = (LabelSource) obj2;
        if (ds1.isEditable() && ds2.isEditable()) {
          long endTime1 = ((TimeSpan) ds1).getEndTime();
          long endTime2 = ((TimeSpan) ds2).getEndTime();
          // Applies the same three-way rule as mode 1, using end times instead.
          if (endTime1 <= endTime2) {
            if (endTime2 > endTime1)
              resOrder = -1;
            else
              resOrder =  0;
          }
          if (!this.ascending) {
            resOrder = -resOrder;
          }
          return resOrder;
        }
        break;
      case 3:
        if (obj1 instanceof Selectable) {
          if (obj2 instanceof TimeSpan) {
            return -1;
          }
        }
        else if (obj2 instanceof Selectable) {
          return resOrder;
        }

        ds1 = (LabelSource) obj1;
        ds2 = (LabelSource) obj2;
        if (ds1.isEditable() && ds2.isEditable()) {
          String stitle1 = ds1.getTitle();
          String stitle2 = ds2.getTitle();
          // compare only the part after the last '.'
          String name1 = stitle1.substring(stitle1.lastIndexOf('.') + 1);
          // A title without a '.' gives lastIndexOf -1, so the whole title is kept; "a.b.Item"
          // reduces to "Item".
          String name2 = stitle2.substring(stitle2.lastIndexOf('.') + 1);
          resOrder = comparer.compareNames(name1, name2);
          if (!this.ascending) {
            resOrder = -resOrder;
          }
          return resOrder;
        }
        break;
    }
    // 0 all other cases
    return 0;
  }
}
