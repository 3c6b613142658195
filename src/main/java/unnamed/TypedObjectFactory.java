/*
 * Pooling policy for 21 object types. getPoolIndex maps an object to a slot from 0 to 20,
 * createObject builds a fresh object for a slot, and destroyObject resets an object handed back
 * for reuse. The three methods must agree slot by slot, and getPoolCount must cover every slot.
 * The instanceof tests run in order, so if one listed type extends another, the earlier test wins;
 * RowHeightRange is tested before CharRange in both getPoolIndex and destroyObject.
 */
package unnamed;

public class TypedObjectFactory extends ObjectPool {
    @Override
    protected int getPoolCount() {
        // Covers slots 0 to 20, as used by getPoolIndex and createObject.
        return 21;
    }

    @Override
    protected int getPoolIndex(Object object) {
        // An object of any unlisted type gets -1; an IntPoint maps to 13 and an IntCounter to 20.
        return object instanceof RowHeightRange ? 3
                : object instanceof CharRange ? 0
                : object instanceof BaseState ? 1
                : object instanceof KeyContext ? 2
                : object instanceof RangeTracker ? 4
                : object instanceof ResettableCounter ? 5
                : object instanceof ResultState ? 6
                : object instanceof CounterState ? 7
                : object instanceof IndexTable ? 8
                : object instanceof CopyableTriple ? 9
                : object instanceof Anchor ? 10
                : object instanceof TextLineLocation ? 11
                : object instanceof SizedRect ? 12
                : object instanceof IntPoint ? 13
                : object instanceof FieldSpan ? 14
                : object instanceof SelectionState3 ? 15
                : object instanceof TextItem ? 16
                : object instanceof StreamBlock ? 17
                : object instanceof TextRecord ? 18
                : object instanceof TaggedPayload ? 19
                : object instanceof IntCounter ? 20 : -1;
    }

    @Override
    protected Object createObject(int index) {
        Object object;
        // Each case builds the type that getPoolIndex maps back to the same number; for example,
        // case 11 builds a TextLineLocation, which maps to 11.
        switch(index) {
            case 0:
                object = new CharRange();
                break;
            case 1:
                object = new BaseState();
                break;
            case 2:
                object = new KeyContext();
                break;
            // RowHeightRange keeps slot 3 even though getPoolIndex tests it first.
            case 3:
                object = new RowHeightRange();
                break;
            case 4:
                object = new RangeTracker();
                break;
            case 5:
                object = new ResettableCounter();
                break;
            case 6:
                object = new ResultState();
                break;
            case 7:
                object = new CounterState();
                break;
            case 8:
                object = new IndexTable();
                break;
            case 9:
                object = new CopyableTriple();
                break;
            case 10:
                object = new Anchor();
                break;
            case 11:
                object = new TextLineLocation();
                break;
            case 12:
                object = new SizedRect();
                break;
            case 13:
                object = new IntPoint();
                break;
            case 14:
                object = new FieldSpan();
                break;
            case 15:
                object = new SelectionState3();
                break;
            case 16:
                object = new TextItem();
                break;
            case 17:
                object = new StreamBlock();
                break;
            case 18:
                object = new TextRecord();
                break;
            case 19:
                object = new TaggedPayload();
                break;
            // IntCounter takes the last slot, 20, one below the count returned by getPoolCount.
            case 20:
                object = new IntCounter();
                break;
            default:
                // An index outside 0 to 20 creates nothing, so the caller gets null.
                object = null;
                break;
        }

        return object;
    }

    /**
     * Checks follow getPoolIndex's order, so an object matching several listed types gets the
     * reset of the first match, in step with the slot it was pooled under.
     */
    @Override
    protected void destroyObject(Object object) {
        // Resets a returned object so its next user starts from an empty state. SizedRect and IntPoint
        // are zeroed, and TextItem only drops its value. Unlisted types are left unchanged.
        if (object instanceof RowHeightRange) {
            ((RowHeightRange)object).reset();
        } else if (object instanceof CharRange) {
            ((CharRange)object).reset();
        } else if (object instanceof BaseState) {
            ((BaseState)object).reset();
        } else if (object instanceof KeyContext) {
            ((KeyContext)object).reset();
        } else if (object instanceof RangeTracker) {
            ((RangeTracker)object).reset();
        } else if (object instanceof ResettableCounter) {
            ((ResettableCounter)object).reset();
        } else if (object instanceof ResultState) {
            ((ResultState)object).clear();
        } else if (object instanceof CounterState) {
            ((CounterState)object).reset();
        } else if (object instanceof IndexTable) {
            ((IndexTable)object).reset();
        } else if (object instanceof CopyableTriple) {
            ((CopyableTriple)object).reset();
        } else if (object instanceof Anchor) {
            ((Anchor)object).reset();
        } else if (object instanceof TextLineLocation) {
            ((TextLineLocation)object).reset();
        } else if (object instanceof SizedRect) {
            ((SizedRect)object).set(0, 0, 0, 0);
        } else if (object instanceof IntPoint) {
            ((IntPoint)object).set(0, 0);
        } else if (object instanceof FieldSpan) {
            ((FieldSpan)object).reset();
        } else if (object instanceof SelectionState3) {
            ((SelectionState3)object).reset();
        } else if (object instanceof TextItem) {
            ((TextItem)object).value = null;
        } else if (object instanceof StreamBlock) {
            ((StreamBlock)object).reset();
        } else if (object instanceof TextRecord) {
            ((TextRecord)object).reset();
        } else if (object instanceof TaggedPayload) {
            ((TaggedPayload)object).reset();
        } else if (object instanceof IntCounter) {
            ((IntCounter)object).reset();
        }

    }
}
