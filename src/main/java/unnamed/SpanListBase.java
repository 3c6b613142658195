package unnamed;

import java.io.EOFException;

abstract class SpanListBase
    extends SectionedListModel {
  protected boolean dirty = false;
  protected int length;
  protected int lastIndex = -1;

  /**
   * Scans from paramInt down to record 0 for a record whose leading int is non-negative. Returns
   * -1 if there is none.
   */
  private int findBackward(int paramInt) {
    for (; paramInt >= 0; paramInt--) {
      if (isMatchAt(paramInt)) {
        return paramInt;
      }
    }
    return -1;
  }

  /**
   * Stops before size() - 1, so the final record is never tested. endOf uses its start as the
   * closing bound.
   */
  private int findForward(int paramInt) {
    int i = size() - 1;
    for (; paramInt < i; paramInt++) {
      if (isMatchAt(paramInt)) {
        return paramInt;
      }
    }
    return -1;
  }

  /**
   * Reads size and packedTime from the record covering paramInt. checksum receives the span start
   * and offset receives the span length.
   */
  void readEntry(int paramInt, PackedTimestamp paramPackedTimestamp) {
    try {
      int i = findSectionIndex(paramInt);
      input.seek(i * recordSize);
      paramPackedTimestamp.size = input.readInt();
      paramPackedTimestamp.packedTime = input.readInt();
      paramPackedTimestamp.checksum = startOf(paramInt);
      paramPackedTimestamp.offset = endOf(paramInt) - paramPackedTimestamp.checksum;
    } catch (EOFException localEOFException) {
      throw new CodedException(localEOFException);
    }
  }

  /**
   * Like findForward, this never tests the final record.
   */
  boolean containsMatch() {
    boolean found = false;
    int i = size() - 1;
    for (int j = 0; j < i; j++) {
      if (isMatchAt(j)) {
        found = true;
        break;
      }
    }
    return found;
  }

  boolean isMatchAt(int paramInt) {
    try {
      input.seek(recordSize * paramInt);
      return input.readInt() >= 0;
    } catch (EOFException localEOFException) {
      throw new CodedException(localEOFException);
    }
  }

  boolean isValueAt(int paramInt1, int paramInt2) {
    try {
      input.seek(recordSize * paramInt1);
      return input.readInt() == paramInt2;
    } catch (EOFException localEOFException) {
      throw new CodedException(localEOFException);
    }
  }

  /**
   * Returns the next span boundary at or after paramInt, skipping non-matching records, or -1. A
   * position at a span's start returns itself.
   */
  int nextIndex(int paramInt) {
    int result = -1;
    int i = findSectionIndex(paramInt);
    if (!isMatchAt(i)) {
      i++;
      int j = findForward(i);
      if (j != -1) {
        result = sectionStart(j);
      }
    } else {
      int start = startOf(paramInt);
      if (start < paramInt) {
        int end = endOf(paramInt);
        int k = findSectionIndex(end);
        if (!isMatchAt(k)) {
          int m = findForward(k + 1);
          if (m != -1) {
            result = sectionStart(m);
          }
        } else {
          result = end;
        }
      } else {
        result = start;
      }
    }
    return result;
  }

  /**
   * Returns the start of the matching span holding paramInt. Otherwise returns the start of the
   * nearest earlier matching span, or -1.
   */
  int previousIndex(int paramInt) {
    int result = -1;
    int i = findSectionIndex(paramInt);
    if (isMatchAt(i)) {
      result = startOf(paramInt);
    } else {
      i--;
      int k = findBackward(i);
      if (k != -1) {
        // sectionStart(k + 1) - 1 is the last position of record k.
        result = startOf(sectionStart(k + 1) - 1);
      }
    }
    return result;
  }

  /**
   * A span is a run of adjacent records with equal leading ints. This returns the start of the
   * run's first record.
   */
  protected int startOf(int paramInt) {
    try {
      int i = findSectionIndex(paramInt);
      input.seek(recordSize * i);
      int j = input.readInt();
      for (int k = i - 1; k >= 0; k--) {
        input.seek(recordSize * k);
        if (input.readInt() != j) {
          return sectionStart(k + 1);
        }
      }
      return sectionStart(0);
    } catch (EOFException localEOFException) {
      throw new CodedException(localEOFException);
    }
  }

  /**
   * Returns the start of the first record after the run. If the run reaches the final record,
   * returns that record's start.
   */
  protected int endOf(int paramInt) {
    try {
      int i = findSectionIndex(paramInt);
      int j = size() - 1;
      input.seek(recordSize * i);
      int k = input.readInt();
      for (int m = i + 1; m < j; m++) {
        input.seek(recordSize * m);
        if (input.readInt() != k) {
          return sectionStart(m);
        }
      }
      return sectionStart(j);
    } catch (EOFException localEOFException) {
      throw new CodedException(localEOFException);
    }
  }

  void onRangeChanged(boolean paramBoolean, int paramInt1, int paramInt2) {
  }
}
