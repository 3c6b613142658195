/*
 * Keeps two parallel int vectors, sorted range starts and one value per range, where each range
 * runs to the next start and the last runs to totalDelta. Lookups find the range holding a
 * position by floor search, narrowed by a cached last position that every mutator except clear
 * sets or resets. insertRange and updateDelta store a value and drop the starts its range covers,
 * while shiftRange and shiftFrom move later starts by a count, drop ranges that collapse and move
 * totalDelta with them.
 */
package unnamed;

/**
 * Sorted map of range start keys to values. Keys can be shifted in bulk and
 * ranges that collapse while shifting are removed.
 */
public class RangeShiftMap {
  private IntVector keyStore = new IntVector();
  private IntVector valueStore = new IntVector();
  /**
   * End of the last range, reported as the row bound of the last entry and moved by every shift.
   */
  private int totalDelta = 0;
  /**
   * Backing arrays of the two vectors, read directly; insertRange and invalidateFrom re-read them
   * with getData after changing the vectors' size.
   */
  private int[] keys = null;
  private int[] values = null;
  
  // cached position of the last lookup, used to narrow the next search
  private int lastKey = 0;
  private int lastIndex = 0;
  
  public RangeShiftMap() {
    super();
    values = valueStore.getData();
    keys = keyStore.getData();
  }
  
  /**
   * Adds count to every start after key, first removing entries whose shifted start would land at
   * or before key, and returns minus the sum of their values. Example: starts [0,10,20,30] with
   * shiftRange(15, -10) misses at insertion point 2, so 20 would become 10 <= 15 and is dropped,
   * 30 becomes 20, and the result is minus the dropped value.
   */
  public synchronized int shiftRange(int key, int count) {
    int delta = 0;
    int size = keyStore.size();
    int[] k = keys;
    int[] v = values;
    // A key equal to the cached one reuses the cached index; a larger key searches only from the
    // cached index to the end, a smaller one only up to it.
    int t = key == lastKey ? lastIndex : key > lastKey ? ArrayUtils.binarySearchRange(keys, key, lastIndex, size)
    		: ArrayUtils.binarySearchRange(keys, key, 0, lastIndex);
    
    // A hit starts just after the found entry, and a miss, decoded by -t-1, starts at the
    // insertion point, so the entry at index 0 is never removed here.
    int i = t < 0 ? -t-1 : ++t;
    while (i > 0 && i < size && k[i]+count <= key) {
      delta -= v[i];
      
      keyStore.removeElementAt(i);
      valueStore.removeElementAt(i);
      size--;
    }
       
    // shift the remaining keys, 100 per pass
    int j = (size-i)/100;
    for (t = 0; t < j; t++) {
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
    }
    while (i < size) {
      k[i++] += count;
    }
    
    // The starts have moved, so the cached position is reset to key 0 at index 0 and the next
    // search for a positive key covers the whole map.
    totalDelta += count;
    lastKey = 0;
    lastIndex = 0;
    
    return delta;
  }
  
  /**
   * Stores delta at start, inserting a new entry if start is absent, then removes following
   * entries whose start is below end and returns delta less their values. Example: starts
   * [0,10,20] with value 5 each; insertRange(10, 25, 8) overwrites index 1 with 8, drops start 20
   * and returns 8 - 5 = 3.
   */
  public synchronized int insertRange(int start, int end, int delta) {
    int[] k = keys;
    int[] v = values;
    int size = keyStore.size();
    // An empty map or a start after the last key appends at size without searching.
    int t = size == 0 || k[size-1] < start ? size : ArrayUtils.binarySearchRange(keys, start, 0, size);
    int i;
    
    if (t >= 0 && t < size) {
      valueStore.setElementAt(delta, t);
      i = t;
    } else {
      i = t < 0 ? -t-1 : t;
      keyStore.insertAt(start, i);
      valueStore.insertAt(delta, i);
      // The cached arrays and locals are re-read after inserting so the removal loop below reads
      // the vectors' current data.
      k = keys = keyStore.getData();
      v = values = valueStore.getData();
      size++;
    }
    while (i+1 < size && k[i+1] < end) {
      delta -= v[i+1];
      
      keyStore.removeElementAt(i+1);
      valueStore.removeElementAt(i+1);
      size--;
    }
    
    lastKey = start;
    lastIndex = i;
    return delta;
  }
  
  /**
   * Replaces the value at index, which must be a valid position, and returns the new value minus
   * the old one, less the values of following entries whose start is below end, which it removes.
   * Example: old value 5, new 7, and one following entry below end holding 3 give 2 - 3 = -1.
   */
  public synchronized int updateDelta(int index, int start, int end, int delta) {
    int[] v = values;
    int[] k = keys;
    int size = keyStore.size();
    int i = index;
    int d = delta-v[i];
    v[i] = delta;
    
    while (i+1 < size && k[i+1] < end) {
      d -= v[i+1];
      
      keyStore.removeElementAt(i+1);
      valueStore.removeElementAt(i+1);
      size--;
    }
    
    lastKey = k[i];
    lastIndex = i;
    return d;
  }
  
  /**
   * Returns the index of the entry with the greatest start at or below key; a given result gets
   * that start as sheet, its value as col, and the next start, or totalDelta for the last entry,
   * as row. Example: starts [0,10,20] with totalDelta 30; lookup(15) misses at insertion point 2,
   * giving index 1, sheet 10 and row 20.
   */
  public synchronized int lookup(int key, CopyableTriple result) {
    int[] k = keys;
    int[] v = values;
    int i = key == lastKey ? lastIndex
    		: key > lastKey ? ArrayUtils.binarySearchRange(keys, key, lastIndex, keyStore.size())
    		: ArrayUtils.binarySearchRange(keys, key, 0, lastIndex);
    // A miss maps by -i-2 to the entry before the insertion point, so key must not lie below the
    // first start.
    if (i < 0) i = -i-2;
    if (result != null) {
      result.sheet = k[i];
      result.col = v[i];
      if (i+1 < keyStore.size()) result.row = k[i+1];
      else result.row = totalDelta;
    }
    
    if (keys == null || values == null) {
      keys = k;
      values = v;
    }
    int t = i;
    lastKey = k[t];
    lastIndex = i;
    return i;
  }
  
  /**
   * Empties both vectors; totalDelta is left unchanged.
   */
  public synchronized void clear() {
    keyStore.clear();
    valueStore.clear();
  }
  
  public synchronized void setTotalDelta(int delta) {
    totalDelta = delta;
  }
  
  public synchronized int size() {
    return keyStore.size();
  }
  
  /**
   * Shifts every start after the one at index down by one through shiftFrom, which drops the next
   * entry if its start was just one above; the next entry's value, saved beforehand, is then
   * written at index. A saved value of -1 reads as no next entry, so index keeps its value.
   */
  public void removeAt(int index) {
    int oldValue = valueStore.size()-1 > index ? valueStore.elementAt(index+1) : -1;
    shiftFrom(keyStore.elementAt(index), -1);
    if (oldValue != -1) valueStore.setElementAt(oldValue, index);
  }
  
  /**
   * Adds count to every start after the entry holding key, first removing entries whose shifted
   * start would not exceed the start kept before them. Example: starts [0,5,6,9] with shiftFrom(5,
   * -1) drop 6, which would become 5, turn 9 into 8 to give [0,5,8], and lower totalDelta by one.
   */
  public synchronized void shiftFrom(int key, int count) {
    int[] k = keys;
    int size = keyStore.size();
    int t = ArrayUtils.binarySearchRange(k, key, 0, size);
    // A hit starts just after the found entry and a miss at the insertion point; a key below the
    // first start gives i = 0, so every start shifts and none is removed.
    int i = (t < 0 ? -t-2 : t) + 1;

    while (i > 0 && i < size && k[i]+count <= k[i-1]) {
      keyStore.removeElementAt(i);
      valueStore.removeElementAt(i);
      size--;
    }
    
    // shift the remaining keys, 100 per pass
    int j = (size-i)/100;
    for (t = 0; t < j; t++) {
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
      k[i++] += count;
    }
    while (i < size) {
      k[i++] += count;
    }
    
    totalDelta += count;
    lastKey = 0;
    lastIndex = 0;
  }
  
  /**
   * Fills result as lookup does, for a known valid index, and caches that position for the next
   * search.
   */
  public synchronized void getEntry(int index, CopyableTriple result) {
    int[] k = keys;
    int[] v = values;
    result.sheet = k[index];
    result.col = v[index];
    if (index+1 < keyStore.size()) result.row = k[index+1];
    else result.row = totalDelta;
    lastKey = k[index];
    lastIndex = index;
  }

  /**
   * Drops the entries from index on, so the lines they held are laid out again. The end of the
   * last range (totalDelta) is kept.
   */
  public synchronized void invalidateFrom(int index) {
    // A negative index is treated as 0, which drops every entry.
    if (index < 0) {
      index = 0;
    }
    // Only a shorter size truncates; the arrays are re-read and the cache reset because the cached
    // index may now lie past the end.
    if (index < keyStore.size()) {
      keyStore.setSize(index);
      valueStore.setSize(index);
      keys = keyStore.getData();
      values = valueStore.getData();
      lastKey = 0;
      lastIndex = 0;
    }
  }
}
