package unnamed;

/**
 * Sorted list of int keys, each with an optional fixed-size data entry.
 * 
 */
public class SortedIntMap extends InstructionSlot {

    

    /**
     * Constructor.
     * 
     * @param player
     *            the player (parent) of this data structure
     * @param opcode
     *            the opCode of the operated element
     * @param entrySize
     *            the element size of the entries in this structure
     *            
     **/
    public SortedIntMap(PlayerControl player,
                         int opcode,
                         int entrySize) {
        super(player, opcode, entrySize);
    }

    /**
     * Returns the key at the given index and reads its data into item
     * (if item is not null).
     * 
     * @param index
     *            the index of the key
     * @param item
     *            the storage for the item
     * @return the key at the index
     */
    public int keyAt(int index, Object item) {
        // Only an index greater than the key count throws code -1016.
        if (index > this.stack.size()) {
            throw new CodedException(-1016);
        }

        // retrieve data if required
        if (item != null) {
            readData(index, item);
        }
        return this.stack.elementAt(index);
    }

    /**
     * Removes the key and data at the specified index.
     * 
     * @param index
     *            the index of the data element to delete
     */
    public void removeAt(int index) {
        // Key and data go at the same index, so key i keeps its data at byte entrySize * i. With
        // entrySize 22, index 3 removes bytes 66 to 87.
        this.stack.removeElementAt(index);
        
        ArrayMover.removeRange(this.buffer, 
                (this.entrySize * index), this.entrySize);
    }
    
    public void insertEntry(int index, int key, Object data) {
        // Callers must keep the keys sorted, since lookups use binary search.
        this.stack.insertAt(key, index);
        
        if (entrySize > 0) {
            // The data offset follows the index. Entry size 2 at index 5 starts at byte 10.
            // Missing data is zero-filled, and an entry size of 0 stores only the key.
            int position = entrySize * index;

            ArrayMover.insertSpace(this.buffer, position, entrySize);
            if (data != null) {
                // insert new data
                writeData(index, data);
            } else {

                ArrayUtils.fillBytesRange(buffer.getBuffer(), (byte) 0, position, entrySize);
            }
        }
    }

    /**
     * Looks up the key and reads its data into item (if found and item is
     * not null).
     * 
     * @param key
     *            the key
     * @param item
     *            the storage for the item. Set to null to ignore
     * @return the result of the binary search for the key
     */
    public int putKey(int key, Object item) {
        // Negative when absent, as -(insertion point) - 1. item is then left untouched.
        int index = this.binarySearch(key);

        // retrieve data if required & available
        if (index >= 0 && item != null) {
            readData(index, item);
        }

        return index;
    }

    /**
     * Adds the adjustment to the keys from the first index of the given key
     * onwards, if the key can be placed.
     * 
     * @param key
     *            the key
     * @param adjustment
     *            the increment to change the keys by
     */
    public void setValueForKey(int key, int adjustment) {
        // Applies from the first key at or above key. With keys 5, 10, 15, setValueForKey(10, 3)
        // gives 5, 13, 18.
        int index = this.firstIndexOf(key);
        if (index != -1) {
            shiftValues(index, adjustment);
        }
    }

    /**
     * Modify the entry at the given index.
     * 
     * NOTE: Does not change any other values in this SortedIntMap (since those
     * lookups are made with the index).
     * 
     * @param index
     *            the index to modify
     * @param number
     *            the new key, or -1 to keep the key
     * @param item
     *            the storage to store
     */
    public void setEntry(int index, int number, Object item) {
        // Indexes at or past the key count throw code -1017. -1 cannot be stored as a key through
        // this method.
        if (index >= this.stack.size()) {
            throw new CodedException(-1017);
        }

        // if the value is not -1, set the key value to 'number'
        if (number != -1) {
            this.stack.setElementAt(number, index);
        }

        // insert new data if any
        if (item != null) {
            writeData(index, item);
        }
    }

    /**
     * Return the last key in this SortedIntMap.
     * 
     * @return the last key in this SortedIntMap, 0 if there are no keys
     */
    public int lastKey() {
        // Returns 0 for a null or empty stack.
        return (stack == null || stack.isEmpty()) ? 0 : stack.lastElement();
    }

    /**
     * Do a binary search for the given key.
     * 
     * @param key
     *            the key to search for
     * @return index of the key if it is contained in the list, otherwise
     *         -(insertion point) - 1
     */
    public int binarySearch(int key) {
        // Searches only the first size slots, because the backing array can be longer.
        return ArrayUtils.binarySearchRange(stack.getData(), key, 0, stack.size());
    }

    /**
     * Inserts the key before the last element and writes the associated
     * data at the new last index.
     * 
     * @param key
     *            the number to insert
     * @param data
     *            the storage to insert
     */
    public void append(int key, Object data) {

        // Key and data storage are created together on the first append.
        if (stack == null) {
            stack = new IntVector();
            buffer = new DataBuffer(false);
        }

        // The first append adds the key plus a trailing 0. Later keys go in before that last
        // entry, so it stays last: appending 5 and then 9 gives 5, 9, 0.
        if (stack.size() == 0) {
            stack.add(key);

            // add 0 as the last element
            stack.add(0);
        } else {
            stack.insertAt(key, stack.size() - 1);
        }

        // add new data if given
        if (data != null) {
            writeData(stack.size() - 1, data);
        }
    }

    /**
     * Returns the first index for the key.
     * 
     * @param key
     *            the key to search for
     * @return index of start of entry for the key or -1 if no entry exists
     */
    public int firstIndexOf(int key) {
        int index;
        int size = this.getStackSize();

        if (size > 0) {
            index = this.binarySearch(key);

            // found an intValue?
            if (index >= 0) {
                // yes, so get to the first entry for that intValue
                while ((index > 0) && (this.stack.elementAt(index - 1) == key)) {
                    index--;
                }
            } else {
                // Converts the search result to the insertion point. Keys 5, 10, 15 and key 12
                // give -3, so the index is 2.
                index = -index - 1;

                if (!(index <= size)) {
                    index = -1;
                }
            }
        } else {
            index = -1;
        }

        return index;
    }

    /**
     * Removes the entries between startKey and endKey and shifts the
     * following keys by the removed length.
     * 
     * @param startKey
     *            the start key of the range to remove
     * @param endKey
     *            the end key of the range to remove.
     */
    public void removeRange(int startKey, int endKey) {
        // Removes from the first key at or above startKey through the last key below endKey.
        // Removal runs backwards so the remaining indexes stay valid. The following keys then drop
        // by endKey - startKey. Keys 2, 5, 8, 12 with range 4..9 remove 5 and 8, leaving 2, 7.
        int index;
        int startIdx;

        if (getStackSize() > 0) {
            // get to the first entry for that intValue
            startIdx = firstIndexOf(startKey);

            // get end idx
            index = lastIndexBefore(endKey);

            if ((startIdx != -1) && (index != -1)) {
                while (index >= startIdx) {
                    removeAt(index--);
                }
            }

            if (getStackSize() == 0) {
                // A map left with no keys calls release().
                release();
            } else {
                if (startIdx != -1) {
                    // reduce all data positions that can still be there
                    shiftValues(startIdx, startKey - endKey);
                }
            }
        }
    }

    /**
     * Returns the last index before the key.
     * 
     * @param key
     *            the key to search for
     * @return the last index before the key, or -1.
     */
    public int lastIndexBefore(int key) {
        int index;

        if (getStackSize() > 0) {
            index = binarySearch(key);

            if (index >= 0) {
                // found an intValue, so get to the first entry for that intValue
                while ((index > 0) && (this.stack.elementAt(index - 1) == key)) {
                    index--;
                }
                // start of list?
                if (index == 0) {
                    // A key equal to the first key has nothing before it.
                    index = -1;
                } else {
                    // return the index before the key
                    index--;
                }
            } else {
                // Not found: the index of the last smaller key. Keys 5, 10 and key 7 give -2, so
                // the index is 0. It is -1 when every key is larger.
                index = -index - 2;
                if (index < 0) {
                    index = -1;
                }
            }
        } else {
            index = -1;
        }

        return index;
    }

    /**
     * Adds the given value to all keys in this mapping at the specified
     * index or larger index. Negative values result in subtracting the
     * given amount.
     * 
     * @param index
     *            the index to start shifting the positions of
     * @param offset
     *            the value to adjust the amount by. Negative values result in
     *            subtraction
     */
    protected void shiftValues(int index, int offset) {
        int size = stack.size();
        // Works on the raw backing array; only the first size slots change.
        int[] array = stack.getData();

        for (int i = index; i < size; i++) {
            array[i] += offset;
        }
    }

    /**
     * Sets the key at the stack size index to numValue.
     * 
     * @param numValue
     *            value of lastKey to change to
     */
    public void setLastKey(int numValue) {
        if (stack != null && !stack.isEmpty()) {
            // Does nothing on a null or empty stack.
            stack.setElementAt(numValue, getStackSize());
        }
    }
}
