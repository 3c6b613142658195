/*
 * Keeps two parallel sorted int lists, start positions and their weights, so a position can be
 * mapped to the entry covering it and that entry's extent. insertLine and replaceLine set weights
 * and drop the entries a new end swallows, collapse and shift move every later start by a delta,
 * and seek and loadSpan fill a LineExtent with start, end and height. The last entry ends at
 * total, which setTotal, collapse and shift maintain. Every public method synchronizes on the
 * instance because all of them share the cached arrays and the lastPosition/lastIndex search hint.
 */
package unnamed;

/**
 * Keeps a sorted index mapping positions to values.
 */
public class ShiftingIndex
{
  /**
   * Starts in ascending order; entry i pairs with entry i of valueStore, so both stores must
   * always change together.
   */
  private IntVector positionStore;
  private IntVector valueStore;
  /**
   * End reported for the last entry's span; collapse and shift add their delta so it moves with
   * the positions.
   */
  private int total;
  /**
   * Backing arrays of the two stores, indexed directly; they can be longer than size(), so loops
   * are bounded by positionStore.size(), and they must be re-read after insertAt.
   */
  private int[]   positions;
  private int[]   values;

  /**
   * Search hint: start and index of the entry last found or written; collapse and shift reset both
   * to 0 because they move positions.
   */
  private int     lastPosition;
  private int     lastIndex;

  public ShiftingIndex()
  {
    positionStore = new IntVector();
    valueStore    = new IntVector();
    total         = 0;
    positions     = null;
    values  = null;

    lastPosition = 0;
    lastIndex    = 0;

    values = valueStore.getData();
    positions = positionStore.getData();
  }

  /** Slide the entries following r delta units, removing entries that get overrun.
      Function returns total change in weight.
      */
  public synchronized int collapse(int r, int delta){
    int index = 0;
    int skip  = 0;
    int len = positionStore.size();
    
    int[] positions = this.positions;
    int[] values    = this.values;

    
    // Above the hint only entries from lastIndex onward are searched; below it only those before
    // lastIndex.
    if(r == lastPosition)
      index = lastIndex;
    else if (r > lastPosition)
      index = ArrayUtils.binarySearchRange(positions, r, lastIndex, len);
    else
      index = ArrayUtils.binarySearchRange(positions, r, 0, lastIndex);

    // A miss gives -(insertion point) - 1 and becomes the insertion point, and a hit is stepped
    // past, so index is the first entry starting after r. Example: positions [0,10,20,30] and r=10
    // hit index 1, so index becomes 2.
    if(index < 0)
      index = -index-1;
    else
      ++index;

    // Entries that would land at or before r are dropped and their weights taken from skip; index
    // 0 is never dropped. Continuing with delta -15 and weights of 10: 20 would become 5, so it
    // goes and skip is -10; 30 becomes 15 and stops the loop. Re-reading positions[index] after a
    // removal relies on removeElementAt moving later elements down within the same array.
    while(index != 0 && index < len && positions[index] + delta <= r){
      skip -= values[index];
      positionStore.removeElementAt(index);
      valueStore.removeElementAt(index);
      --len;
    }
      
    //Now just slide the indices delta over, 100 at a time.
    int roundLen = ((len - index)/100);
    for(int i = 0; i < roundLen; ++i){
      positions[index++] += delta;
      
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;

      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;

      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;

      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;

      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;

      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;

      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;

      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;

      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
      positions[index++] += delta;
    }//for(i)...

    for(;index< len; ) positions[index++] += delta;
    // Keeps the last span's end in step; in the example total falls by 15 and -10 is returned.
    total += delta;

    //Reset lastPosition and lastIndex.
    lastIndex = 0;
    lastPosition = 0;
    
    return skip;
  }//collapse()...

  /**Insert or replace the weight at a specific position.
    Then delete the following entries that start before end.
    Function returns the weight minus the weight of the deleted entries.
    */
  public synchronized int insertLine(int position, int end, int weight)
  {
    int[] positions   = this.positions;
    int[] values    = this.values;

    int index   = 0;
    int skip    = 0;

    int len = positionStore.size();

    //Only search if the position is not past the last entry.
    if(len !=0 && positions[len-1] >= position)
      index = ArrayUtils.binarySearchRange(positions, position, 0, len);
    else
      index = len;

    // A hit only overwrites the weight, and the old weight is not subtracted from the result; a
    // miss or an append inserts a new pair at the insertion point.
    if(index >= 0 && index < len)
      valueStore.setElementAt(weight, index);
    else
    {
      if(index < 0)
        index = -index - 1;
      // Inserting can replace the stores' arrays, so local and field copies are re-read before
      // indexing again.
      positionStore.insertAt (position, index);
      valueStore   .insertAt (weight, index);

      //re-capture
      positions     = positionStore.getData();
      this.positions = positions;
      this.values = values = valueStore.getData();

      ++len;
    }

    //Once we have the index, delete until out of bounds.
    while(index+1 != len && positions[index+1] < end){
      weight -= values[index+1];
      positionStore.removeElementAt (index+1);
      valueStore   .removeElementAt (index+1);
      --len;
    }

    //remember this position and index
    lastPosition = position;
    // Lets a following seek or collapse skip or narrow the search.
    lastIndex = index;

    //return total change
    return weight;
  }//insertLine(int, int, int)...


  /**replaces weight at index, removing the following entries that start before end.
    Function returns the change in weight.
    */
  public synchronized int replaceLine(int index, int start, int end, int newWeight)
  {
    int[] values  = this.values;
    int[] positions   = this.positions;
    int weightChange = 0;
    int size = positionStore.size();

    // No search or bounds check is made, so index must name an existing entry; the result is new
    // minus old weight, less the weights of removed followers.
    weightChange = newWeight - values[index];
    values[index] = newWeight;

    while((index+1) != size && positions[index+1] < end)
    {
      weightChange -= values[index+1];
      positionStore.removeElementAt(index + 1);
      valueStore.removeElementAt(index+1);
      --size;
    }

    // The hint takes the entry's own start, so a later seek or collapse at exactly that position
    // reuses index without searching.
    lastPosition = positions[index];
    lastIndex = index;

    return weightChange;
  }//replaceLine(int index, int start, int end, int newWeight) ...

  /**seek to the specified position  
    */
  public synchronized int seek(int position, LineExtent span)
  {
    int index = 0;
    
    int[] positions   = this.positions;
    int[] values  = this.values;

    if (position == lastPosition)
      index = lastIndex;
    else
    if(position > lastPosition)
      index = ArrayUtils.binarySearchRange(positions, position, lastIndex, positionStore.size());
    else
      index = ArrayUtils.binarySearchRange(positions, position, 0, lastIndex);

    // -index - 2 turns a miss into the entry before the insertion point, the last one starting at
    // or before position. Example: positions [0,10,20], seek(14) gets -3 and lands on 1. A
    // position below the first start gives -1, which the array reads below cannot index.
    if(index < 0)
      index = -index - 2;

    if(span != null)
    {
      span.start = positions[index];
      span.height = values[index];
      // The span ends where the next entry starts, and the last one at total: with total 25,
      // seek(22) reports 20 to 25.
      if(index+1 < positionStore.size())
        span.end = positions[index+1];
      else
        span.end = total;
    }

    if(this.positions == null || this.values == null)
    {
      this.positions = positions;
      this.values = values;
    }

    // The hint stores the entry's start, not the requested position, so seeking inside the same
    // span again still searches, though only from lastIndex upward.
    this.lastPosition = positions[index];
    this.lastIndex = index;
    
    return index;
  }//seek(int, LineExtent)...

  public synchronized void clear() {
    // Only the stores are emptied; total and the search hint keep their values.
    positionStore.clear();
    valueStore.clear();
  }

  /**
   * Sets the end that seek and loadSpan report for the last entry.
   */
  public synchronized void setTotal(int value){
    total = value;
  }

  public synchronized int size(){
    return positionStore.size();
  }

  /**
   * Moves every entry starting after xl by weight and adds weight to total; it ignores the search
   * hint and always searches the whole list.
   */
  public synchronized void shift(int xl, int weight)
  {
    int[] positions = this.positions;
    int len = positionStore.size();

    // Same search as collapse: index ends at the first entry starting after xl.
    int index = ArrayUtils.binarySearchRange(positions, xl, 0, len);
    if(index < 0)
      index = -index - 2;
    ++index;

    // An entry is dropped when its moved start would not exceed the unmoved start before it, and
    // the dropped weights are not reported. Example: positions [0,10,20,30], xl=12, weight -12:
    // index is 2, 20 would become 8, not above 10, so it goes; 30 becomes 18 and stays.
    while(index != 0 && index < len && positions[index]+weight <= positions[index-1])
    {
      positionStore.removeElementAt(index);
      valueStore.removeElementAt(index);
      --len;
    }

    // Same 100-per-pass move as collapse, with the remainder handled by the while loop after it.
    for(int i = 0, roundLen = ((len - index)/100); i < roundLen; ++i)
    {
      positions[index++]+=weight;
      
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
      positions[index++]+=weight;
    
    } 


    while(index != len)
      positions[index++]+=weight;

    this.total += weight;

    // Positions have moved, so the hint is dropped.
    lastPosition = 0;
    lastIndex    = 0;

    return;
  }

  /**
   * Fills span for a known index without searching; index must be below size() and span non-null,
   * and the hint moves to that entry.
   */
  public synchronized void loadSpan(int index, LineExtent span)
  {
    int[] positions   = this.positions;
    int[] values  = this.values;

    span.start = positions[index];
    span.height = values[index];
    if(index+1 < positionStore.size())
      span.end = positions[index+1];
    else
      span.end = total;

    lastPosition = positions[index];
    lastIndex = index;
  }
}//class ShiftingIndex...
