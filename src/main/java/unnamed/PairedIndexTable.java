/*
 * Keeps named ranges in three aligned stores: keys holds each range's start plus, in the same
 * entry, the index of its end in values; values holds the ends; and nameIndex holds the name at
 * the key's index. insert adds a range from a DocRange. A load path adds names with insertName,
 * links ends with linkEntry, and finally drops unlinked names with removeAllFor. insert and
 * setName remove an older entry holding the same name, and updateAfterEdit drops ranges an edit
 * swallows and shifts the rest.
 */
package unnamed;

public class PairedIndexTable {
    private ShortPair scratch = new ShortPair();
    /**
     * Reused buffer for a name's characters in insertName; removeAllFor sets it to null, so
     * insertName must not run after removeAllFor.
     */
    private DataBuffer nameBuffer = new DataBuffer(false);
    private PlayerControl context;
    private IntBinaryOp resolver;
    private RowIndexMapper keys;
    private RowIndexMapper values;
    private StringTableReader nameIndex;

    public PairedIndexTable(PlayerControl context, IntBinaryOp resolver, boolean alternate) {
        this.context = context;
        this.resolver = resolver;
        // alternate chooses a second set of table ids for the three stores.
        if (alternate) {
            this.keys = new RowIndexMapper(context, 176);
            this.values = new RowIndexMapper(context, 177);
            this.nameIndex = new StringTableReader(context, 178);
        } else {
            this.keys = new RowIndexMapper(context, 22);
            this.values = new RowIndexMapper(context, 23);
            this.nameIndex = new StringTableReader(context, 21);
        }

    }

    /**
     * keyAt fills scratch.first with the entry's value index, which names the end to drop from
     * values; the name shares the key's index.
     */
    private void removeAt(int index) {
        this.keys.keyAt(index, this.scratch);
        this.keys.shiftValues2(this.scratch.first, -1);
        this.keys.removeAt(index);
        this.values.removeAt(this.scratch.first);
        this.nameIndex.deleteTarget(index);
    }

    public int indexOfName(String name) {
        return this.nameIndex.findIndex(name);
    }

    public void clear() {
        this.keys.updateSize();
        this.values.updateSize();
    }

    public void remove(int index) {
        this.removeAt(index);
    }

    public void remapIndex(int from, int to) {
        this.keys.setValueForKey(from, to);
        this.values.setValueForKey(from, to);
    }

    // 编辑后删除受影响的条目并平移其余条目
    public void updateAfterEdit(int start, int end, int length, EditCallback callback) {
        int count = this.keys.getStackSize();
        if (count > 0) {
            // If no index is found for start, index becomes count, so the scan is skipped and only
            // the shifting below runs.
            int index = this.keys.firstIndexOf(start);
            if (index == -1) {
                index = count;
            }

            while(index < count) {
                int key = this.keys.keyAt(index, (TextLineLocation)null);
                if (key > end) {
                    break;
                }

                int valueIndex = this.keys.readEntry(index);
                int value = this.values.keyAt(valueIndex, (TextLineLocation)null);
                boolean remove = false;
                // A non-empty range (key != value) is dropped when it lies wholly inside start to
                // end; for example, start 10 and end 20 drop key 12 with value 18 but keep key 12
                // with value 25. An empty range (key == value) is dropped when it lies after start
                // + length and before end.
                if (start <= key && end >= value && key != value || start + length < key && end > value && key == value) {
                    remove = true;
                } else if (start == key && key == value) {
                    int kind = this.context.indexOf(start);
                    int target = this.context.valueAt(start);
                    DocRange range = new DocRange();
                    if (callback != null) {
                        callback.insertRange(target, range, (Object)null);
                    }

                    if (target != 0 && (callback == null || target != range.first)) {
                        if ((kind == 5 || kind == 6) && target == this.resolver.combine(kind, target)) {
                            remove = true;
                        }
                    } else {
                        remove = true;
                    }
                } else if (callback != null && callback.opcode == 2 && start - end == callback.getStart(1)) {
                    remove = true;
                }

                // Removal mirrors removeAt with the value index already known; index is not
                // advanced because the next entry now sits at index.
                if (remove) {
                    this.keys.shiftValues2(valueIndex, -1);
                    this.keys.removeAt(index);
                    this.values.removeAt(valueIndex);
                    this.nameIndex.deleteTarget(index);
                    --count;
                    continue;
                }
                ++index;
            }

            if (count == 0) {
                this.keys.release();
                this.values.release();
                this.nameIndex.reset();
            } else {
                // shiftValues receives start - end, which is -10 for start 10 and end 20, from the
                // first index at end onward in each store.
                this.keys.moveEntries(start, end);
                this.values.moveEntries(start, end);
                int keyIndex = this.keys.firstIndexOf(end);
                if (keyIndex != -1) {
                    this.keys.shiftValues(keyIndex, start - end);
                }

                int valueIndex = this.values.firstIndexOf(end);
                if (valueIndex != -1) {
                    this.values.shiftValues(valueIndex, start - end);
                }

            }
        }
    }

    public void setName(int index, String name) {
        // The lookup runs before the old name is deleted and the new one written, so it finds any
        // earlier holder of the name; a holder at another index is then removed.
        int existing = this.nameIndex.findIndex(name);
        this.nameIndex.deleteTarget(index);
        this.nameIndex.writeString(index, name);
        if (existing >= 0 && index != existing) {
            this.removeAt(existing);
        }

    }

    public void saveKeysIn(DataBuffer buffer) {
        this.keys.store(buffer);
    }

    public void insert(String name, DocRange range) {
        if (this.nameIndex.getCount() == 0) {
            this.keys.initialize();
            this.values.initialize();
            this.nameIndex.emitJump(true);
        }

        int keyIndex = this.keys.binarySearch(range.first);
        int valueIndex = this.values.binarySearch(range.second);
        // binarySearch returns -(insertion point) - 1 when the position is absent, so -3 becomes
        // insertion point 2.
        if (keyIndex < 0) {
            keyIndex = -keyIndex - 1;
        }

        if (valueIndex < 0) {
            valueIndex = -valueIndex - 1;
        }

        // The key entry records where its end lands in values; that index must fit in a short.
        this.scratch.first = (short)valueIndex;
        this.keys.shiftValues2(this.scratch.first, 1);
        this.keys.insertEntry(keyIndex, range.first, this.scratch);
        this.values.insertEntry(valueIndex, range.second, (Object)null);
        int existing = this.nameIndex.findIndex(name);
        this.nameIndex.writeString(keyIndex, name);
        if (existing >= 0) {
            // The new key at keyIndex pushed later entries up by one, so an existing name at 4
            // with keyIndex 2 now sits at 5.
            if (existing >= keyIndex) {
                ++existing;
            }

            this.removeAt(existing);
        }

    }

    public void write(PresentationState state) {
        if (this.keys != null && this.values != null && this.nameIndex != null) {
            IntVector saved = this.keys.saveTo(state);
            this.values.saveTo(state);
            this.nameIndex.loadNames(state, saved);
        }
    }

    public void reset() {
        this.keys.updateOffset();
        this.values.updateOffset();
        this.nameIndex.reset();
    }

    /**
     * Every key entry equal to key has its stack value raised by 2. When the paired end also
     * equals key, as for an empty range at key, that end is raised by 2 too.
     */
    public void adjustOffsetsAfter(int key) {
        if (this.keys.stack != null) {
            for(int index = this.keys.firstIndexOf(key); index < this.keys.stack.size() && index >= 0 && this.keys.keyAt(index, (TextLineLocation)null) == key; ++index) {
                int valueIndex = this.keys.readEntry(index);
                if (this.values.keyAt(valueIndex, (TextLineLocation)null) != key) {
                    this.keys.stack.setElementAt(this.keys.stack.elementAt(index) + 2, index);
                } else {
                    this.keys.stack.setElementAt(this.keys.stack.elementAt(index) + 2, index);
                    this.values.stack.setElementAt(this.values.stack.elementAt(valueIndex) + 2, valueIndex);
                }
            }

        }
    }

    /**
     * Appends a key with value index -1, meaning not yet linked, and writes the name's characters
     * into the next name slot; linkEntry later sets the link, and removeAllFor drops keys still at
     * -1.
     */
    public void insertName(int key, String name) {
        this.scratch.first = -1;
        this.keys.append(key, this.scratch);
        this.nameBuffer.setPosition(0);

        for(int i = 0; i < name.length(); ++i) {
            this.nameBuffer.writeChar(name.charAt(i));
        }

        int count = this.nameIndex.getCount();
        if (count == 0) {
            this.nameIndex.emitJump(true);
        }

        this.nameIndex.writeTarget(count, this.nameBuffer);
    }

    public void saveValuesIn(DataBuffer buffer) {
        this.values.store(buffer);
    }

    public void linkEntry(int value, int key) {
        // The current size of values is the index the appended value takes, so the key entry is
        // pointed there.
        this.scratch.first = (short)this.values.getStackSize();
        this.values.append(value, (Object)null);
        this.keys.setEntry(key, -1, this.scratch);
    }

    public int size() {
        return this.keys.getStackSize();
    }

    public void shiftOffsets(int key) {
        if (this.keys.stack != null) {
            for(int index = this.keys.firstIndexOf(key); index < this.keys.stack.size() && index >= 0 && this.keys.keyAt(index, (TextLineLocation)null) == key; ++index) {
                this.keys.stack.setElementAt(this.keys.stack.elementAt(index) + 1, index);
            }

            for(int index = this.values.firstIndexOf(key); index < this.values.stack.size() && index >= 0 && this.values.keyAt(index, (TextLineLocation)null) == key; ++index) {
                this.values.stack.setElementAt(this.values.stack.elementAt(index) + 1, index);
            }

        }
    }

    public void saveNamesIn(DataBuffer buffer) {
        this.nameIndex.copyTo(buffer);
    }

    public void removeAllFor(int key) {
        this.keys.setLastKey(key);
        this.values.setLastKey(key);

        // Entries whose value index is still -1 were never linked and are removed with their
        // names; i is decremented so the entry sliding into i is checked too.
        for(int i = 0; i < this.keys.getStackSize(); ++i) {
            this.keys.keyAt(i, this.scratch);
            if (this.scratch.first == -1) {
                this.keys.removeAt(i);
                this.nameIndex.deleteTarget(i);
                --i;
            }
        }

        this.nameBuffer = null;
    }

    public void loadKeysFrom(DataBuffer buffer) {
        this.keys.load(buffer);
    }

    public int getEntry(int index) {
        return this.keys.keyAt(index, (TextLineLocation)null);
    }

    public void loadValuesFrom(DataBuffer buffer) {
        this.values.load(buffer);
    }

    public int getValueAt(int index) {
        this.keys.keyAt(index, this.scratch);
        return this.values.keyAt(this.scratch.first, (TextLineLocation)null);
    }

    public void loadNamesFrom(DataBuffer buffer) {
        this.nameIndex.load(buffer);
    }
}
