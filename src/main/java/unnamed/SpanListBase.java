/*
 * Reads fixed-size records from output, elementSize bytes each, whose first int is a key: a key of
 * 0 or more marks a match, and adjacent records with equal keys form one span. findSectionIndex
 * maps a position to its record and getPositionAt maps a record back, so startOf and endOf give a
 * span's bounds and nextIndex and previousIndex step between matching spans. The record at
 * getPosition() - 1 only closes the last span and is never searched. An EOFException from output
 * is rethrown as a CodedException.
 */
package unnamed;

import java.io.EOFException;

abstract class SpanListBase
    extends SectionedListModel {
  protected boolean dirty = false;
  protected int length;
  protected int lastIndex = -1;

  /**
   * Scans from paramInt down to 0 inclusive; a negative start returns -1 at once.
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
   * Stops before getPosition() - 1, so the final record is never tested. endOf uses its start as the
   * closing bound.
   */
  private int findForward(int paramInt) {
    int i = getPosition() - 1;
    for (; paramInt < i; paramInt++) {
      if (isMatchAt(paramInt)) {
        return paramInt;
      }
    }
    return -1;
  }

  /**
   * Both ints are read before startOf and endOf because those calls move output. checksum gets the
   * span start and offset its length, so a span from 10 to 25 gives 10 and 15.
   */
  void readEntry(int paramInt, PackedTimestamp paramPackedTimestamp) {
    try {
      if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
      int i = findSectionIndex(paramInt);
      output.seek(i * elementSize);
      paramPackedTimestamp.size = output.readInt();
      paramPackedTimestamp.packedTime = output.readInt();
      paramPackedTimestamp.checksum = startOf(paramInt);
      paramPackedTimestamp.offset = endOf(paramInt) - paramPackedTimestamp.checksum;
    } catch (EOFException localEOFException) {
      throw new CodedException(localEOFException);
    }
  }

  /**
   * True when any record before the closing one has a key of 0 or more.
   */
  boolean containsMatch() {
    boolean found = false;
    int i = getPosition() - 1;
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
      if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
      output.seek(elementSize * paramInt);
      return output.readInt() >= 0;
    } catch (EOFException localEOFException) {
      throw new CodedException(localEOFException);
    }
  }

  boolean isValueAt(int paramInt1, int paramInt2) {
    try {
      if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
      output.seek(elementSize * paramInt1);
      return output.readInt() == paramInt2;
    } catch (EOFException localEOFException) {
      throw new CodedException(localEOFException);
    }
  }

  /**
   * Returns the first matching span start at or after paramInt, or -1 when none lies before the
   * closing record: at a span start it returns that position itself, and inside a matching span it
   * moves to that span's end before searching.
   */
  int nextIndex(int paramInt) {
    int result = -1;
    int i = findSectionIndex(paramInt);
    if (!isMatchAt(i)) {
      i++;
      int j = findForward(i);
      if (j != -1) {
        result = getPositionAt(j);
      }
    } else {
      int start = startOf(paramInt);
      if (start < paramInt) {
        int end = endOf(paramInt);
        int k = findSectionIndex(end);
        if (!isMatchAt(k)) {
          int m = findForward(k + 1);
          if (m != -1) {
            result = getPositionAt(m);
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
   * Returns the start of the matching span holding paramInt or, from a non-matching record, of the
   * nearest matching span before it; -1 when there is none.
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
        // getPositionAt(k + 1) - 1 is the last position of record k.
        result = startOf(getPositionAt(k + 1) - 1);
      }
    }
    return result;
  }

  protected int startOf(int paramInt) {
    try {
      if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
      int i = findSectionIndex(paramInt);
      output.seek(elementSize * i);
      int j = output.readInt();
      // Walks back while keys stay equal; the first different key at k means the span starts at
      // record k + 1. Keys 7, 3, 3 with paramInt in record 2 stop at k = 0 and return
      // getPositionAt(1).
      for (int k = i - 1; k >= 0; k--) {
        output.seek(elementSize * k);
        if (output.readInt() != j) {
          return getPositionAt(k + 1);
        }
      }
      return getPositionAt(0);
    } catch (EOFException localEOFException) {
      throw new CodedException(localEOFException);
    }
  }

  protected int endOf(int paramInt) {
    try {
      if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
      int i = findSectionIndex(paramInt);
      int j = getPosition() - 1;
      output.seek(elementSize * i);
      int k = output.readInt();
      // Stops before the closing record, so a span running to the end ends at getPositionAt(j).
      for (int m = i + 1; m < j; m++) {
        output.seek(elementSize * m);
        if (output.readInt() != k) {
          return getPositionAt(m);
        }
      }
      return getPositionAt(j);
    } catch (EOFException localEOFException) {
      throw new CodedException(localEOFException);
    }
  }

  void onRangeChanged(boolean paramBoolean, int paramInt1, int paramInt2) {
  }
}
