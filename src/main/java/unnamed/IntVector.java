package unnamed;

/**
 * Vector that only supports integers
 *
 */
public class IntVector {

    /** stores the data for this vector */
    private int[] data = new int[0];

    /** size of the vector */
    private int size = 0;

    /** the capacity of this vector */
    private int capacity = 0;

    /**
     * Construct an empty integer vector
     */
    public IntVector() {
    }

    /**
     * Starts empty with room for initialCapacity elements. A value of 0 or less allocates nothing;
     * the first add then grows to 10.
     */
    public IntVector(int initialCapacity) {
        ensureCapacity(initialCapacity);
    }

    /**
     * Expand the internal storage array based on the current size
     */
    private void expandArray2() {
        // Precondition: the array is exactly full. Any other state throws instead of reallocating.
        if (size != capacity) {
            throw new RuntimeException("Invalid array usage detected " +
                "in IntVector::expandArray()");
        }

        // Growth doubles the size and starts at 10 from empty, so capacity goes 0, 10, 20, 40.
        int newCapacity = (size == 0) ? 10 : size * 2;

        // create a new array, copy old array into the new one, and set
        // the data member to the newly created array
        int[] newArray = new int[newCapacity];

        System.arraycopy(data, 0, newArray, 0, size);
        capacity = newCapacity;

        data = newArray;
    }

    /**
     * Return the size of this vector.
     */
    public int size() {
        return size;
    }

    /**
     * Add an integer to the end of the vector, growing the vector if
     * necessary.
     */
    public void add(int toAdd) {
        // expand array to make room if necessary
        if (size >= capacity) {
            expandArray2();
        }

        // add the element
        data[size++] = toAdd;
    }

    /**
     * Shifts the elements from position onwards up by one. position must be in 0..size; position
     * equal to size appends.
     */
    public void insertAt(int toInsert, int position) {
        // expand array to make room if necessary
        if (size >= capacity)
            expandArray2();

        // shift the array so room is made for the new element
        if (position < size)
            System.arraycopy(data, position, data, position + 1, size - position);
        size++;

        // insert the element
        data[position] = toInsert;
    }

    /**
     * Copies the vector contents into the given array
     */
    public void copyInto(int[] destination) {
        // destination must hold at least size elements. Only the first size slots are written.
        System.arraycopy(data, 0, destination, 0, size);
    }

    public int elementAt(int index) {
        return data[index];
    }

    public void setElementAt(int value, int index) {
        data[index] = value;
    }

    /**
     * Returns the backing array itself, which can be longer than size. Writes through it change
     * this vector.
     */
    public int[] getData() {
        return data;
    }

    public void clear() {
        // Only the count is reset. Capacity and the old values stay in the array.
        size = 0;
    }

    /**
     * Removes the first occurance of the given integer, if it exists.
     *
     * @return true if element had been removed, false otherwise
     */
    public boolean removeElement(int toRemove) {
        int index = indexOf(toRemove);

        if (index != -1) {
            removeElementAt(index);
            return true;
        }

        return false;
    }

    /**
     * Returns the first element in this Vector.
     *
     * @return the first element
     */
    public int firstElement() {
        return data[0];
    }

    /**
     * Removes the element at the given index.
     */
    public void removeElementAt(int toRemove) {
        // Removing the last element needs no copy. The slot past the new size keeps its old value.
        if (toRemove + 1 < size)  {
            System.arraycopy(data, toRemove + 1, data, toRemove, size -
                (toRemove + 1));
        }

        size--;
    }

    /**
     * Returns the last element in this Vector.
     *
     * @return the last element
     */
    public int lastElement() {
        return data[size - 1];
    }

    /**
     * Sets the size of this vector
     */
    public void setSize(int capacity) {
        // Storage only ever grows here. Slots between the old and the new size keep whatever the
        // array held there.
        ensureCapacity(capacity);
        size = capacity;
    }

    /**
     * Returns the index for an integer, or -1 if it isn't found
     */
    public int indexOf(int toFind) {
        int index = -1;
        int localSize = size;
        int[] localData = data;
        for (index = 0; index < localSize; ++index) {
            if (localData[index] == toFind) {
                break;
            }
        }

        // When nothing matched, the loop ends with index equal to localSize, which maps to -1.
        index = index == localSize ? -1 : index;

        return index;
    }

    /**
     * Return true if this vector is empty, false otherwise
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Returns true if this vector contains number.
     */
    public boolean contains(int number) {
        return indexOf(number) != -1;
    }


    public int[] toArray() {
        int[] array = new int[size];
        copyInto(array);
        return array;
    }

    public void trimToSize() {
        // Shrinks storage to exactly size. A later add doubles from size, or starts at 10 when
        // empty.
        if (size != capacity) {
            int[] tempArray = new int[size];

            System.arraycopy(data, 0, tempArray, 0, size);

            capacity = size;
            data = tempArray;
        }
    }

    public void ensureCapacity(int newCapacity) {
        // Never shrinks. Only the first size elements are carried over.
        if (newCapacity > capacity) {
            int[] tempArray = new int[newCapacity];

            System.arraycopy(data, 0, tempArray, 0, size);

            capacity = newCapacity;
            data = tempArray;
        }
    }

    public int getCapacity() {
        return capacity;
    }

    // Other names the callers use for the methods above.

    public int get(int index) {
        return elementAt(index);
    }

    public void set(int value, int index) {
        setElementAt(value, index);
    }

    public void addElement(int value) {
        add(value);
    }

    public void append(int value) {
        add(value);
    }

    public void insert(int value, int position) {
        insertAt(value, position);
    }

    public void insertElementAt(int value, int position) {
        insertAt(value, position);
    }

    public void removeAt(int index) {
        removeElementAt(index);
    }

    public int[] data() {
        return getData();
    }
}
