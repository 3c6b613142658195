/*
 * Keeps seven slot sizes and treats the slots as laid end to end, slot 0 first, to answer position
 * queries. Sizes grow only through addToSlot. getFlag gives a slot's start, indexOf finds the slot
 * that holds a position, and valueAt and lookupRange convert between combined positions and
 * positions within a slot. assign and release do nothing here, and hashOf returns 0.
 */
package unnamed;

/**
 * Slot table that only keeps the sizes of its seven slots.
 *
 */
class CountingTable implements PlayerControl
{
   private SlotSizes counts = new SlotSizes();

  /**
   * Returns the sum of the sizes of the slots before the given slot.
   *
   * @param i an <code>int</code>
   * @return an <code>int</code>
   */
  @Override
  public final int getFlag(int i)
  {
    int ret = 0;
    // Each case falls through to the ones below, so slot i sums slots i-1 down to 0: with sizes
    // 10, 5 and 3, getFlag(3) is 18. Slot 0 and any value outside 1..6 give 0.
    switch(i)
    {
      case 6: ret += counts.slot5;
      case 5: ret += counts.slot4;
      case 4: ret += counts.slot3;
      case 3: ret += counts.slot2;
      case 2: ret += counts.slot1;
      case 1: ret += counts.slot0;
    }
    return ret;
  }


  /**
   * An index outside 0..6 is ignored; a negative count shrinks the slot.
   */
  void addToSlot(int idx, int count)
  {
    switch(idx)
    {
      case 0: counts.slot0+=count; break;
      case 1: counts.slot1+=count; break;
      case 2: counts.slot2+=count; break;
      case 3: counts.slot3+=count; break;
      case 4: counts.slot4+=count; break;
      case 5: counts.slot5+=count; break;
      case 6: counts.slot6+=count; break;
      default:
    }
  }

  @Override
  public final int lookupCode(int e)
  {
    // Any e outside 0..6 yields 0.
    int ret = 0;
    switch (e)
    {
      case 0: ret = counts.slot0; break;
      case 1: ret = counts.slot1; break;
      case 2: ret = counts.slot2; break;
      case 3: ret = counts.slot3; break;
      case 4: ret = counts.slot4; break;
      case 5: ret = counts.slot5; break;
      case 6: ret = counts.slot6; break;
      default: break;
    }
    return ret;
  }
  @Override
  public int lookupRange(int e, int offset)
  {
    return getFlag(e)+offset;
  }

  @Override
  public void setActive(boolean active) {}

  @Override
  public int countOf(int slot)
  {
    int slotSize = lookupCode(slot);
    // Slots 2 and 6 are reported as empty whatever their stored size; lookupCode still returns
    // their real size.
    switch(slot)
    {
      case 6: case 2: slotSize = 0; break;
    }

    return slotSize;
  }

  @Override
  public final int indexOf(int offset)
  {
    int ret = 0;
    // level is the end of the slots checked so far, and the first slot whose end exceeds offset is
    // the answer. With sizes 10 and 5, offset 12 passes slot 0 (10 <= 12) and stops in slot 1 (15
    // > 12). Empty slots are passed over because adding 0 leaves level unchanged.
    int level = counts.slot0;
    if (level <= offset)
    {
      level += counts.slot1;
      if (level > offset)
        ret = 1;
      else
      {
        level += counts.slot2;
        if (level > offset)
          ret = 2;
        else
        {
          level += counts.slot3;
          if (level > offset)
            ret = 3;
          else
          {
            level += counts.slot4;
            if (level > offset)
              ret = 4;
            else
            {
              level += counts.slot5;
              if (level > offset)
                ret = 5;
              else
              {
                // An offset at or beyond the total of all seven sizes has no slot, so it raises
                // StateException.
                if (level + counts.slot6 <= offset)
                  throw new StateException(-1014);
                ret = 6;
              }
            }
          }
        }
      }
    }
    return ret;
  }

  @Override
  public final void assign(int e, int len)
  {
  }

  @Override
  public int valueAt(int cp)
  {
    // With sizes 10 and 5, position 12 lies in slot 1 and yields 12 - 10 = 2.
    int index = indexOf(cp);
    return cp - getFlag(index);
  }

  @Override
  public final int hashOf(int e)
  {
    return 0;
  }

  @Override
  public final void release(int e)
  {
  }

  @Override
  public final int size()
  {
    return counts.slot0 +
      counts.slot1 +
      counts.slot2 +
      counts.slot3 +
      counts.slot4 +
      counts.slot5 +
      counts.slot6;
  }

  @Override
  public final boolean isReady()
  {
    // True when slots 1 to 6 together hold more than zero, whatever slot 0 holds.
    return size() - counts.slot0 > 0;
  }


}
