/*
 * Tells ObjectPool how to handle fourteen object types: getPoolIndex maps an object to its slot,
 * createObject builds a new instance for a slot, and destroyObject resets an instance so it can be
 * reused. The slot numbers in getPoolIndex and createObject must agree and stay below
 * getPoolCount, so adding a type means updating all four methods together.
 */
package unnamed;

public class ObjectTypeCodec extends ObjectPool 
{
    /**
     * Returns the number of object types we manage.
     */
    @Override
    protected int getPoolCount() 
    {
        // Covers slots 0 to 13; raising it without a matching case in createObject gives null for
        // the new slot.
        return 14;
    }

    /**
     * Returns the index to use for the given object.
     */
    @Override
    protected int getPoolIndex(Object obj) 
    {
        // The tests run in a fixed order, with IndexedState and BaseView first, so if one listed
        // type extends another, the earlier test decides the slot. Slot numbers do not follow the
        // test order, e.g. IndexedState is 2 and BaseView 11; an unlisted type gives -1.
        return (obj instanceof IndexedState ? 2
                : obj instanceof BaseView ? 11
                        : obj instanceof Interval ? 0
                                : obj instanceof ParagraphProps ? 1
                                        : obj instanceof PairStore ? 3
                                                : obj instanceof IntCounter ? 4
                                                        : obj instanceof ErrorResult ? 5
                                                                : obj instanceof LineExtent ? 6
                                                                        : obj instanceof LineLayoutRequest ? 7
                                                                                : obj instanceof SlideLineLocation ? 8
                                                                                        : obj instanceof SizedRect ? 9
                                                                                                : obj instanceof IntPoint ? 10
                                                                                                        : obj instanceof Packet ? 12
                                                                                                                : obj instanceof ObjectEnvelope ? 13
                                                                                                                        : -1);
    }

    /**
     * Returns a new object for the given pool index.
     */
    @Override
    protected Object createObject(int index) 
    {
        Object result;

        // Each case must build the type that getPoolIndex maps to the same number, e.g. slot 2 to
        // IndexedState; otherwise an object created for one slot would map to another slot.
        switch (index) 
        {
            case 0:
                result = new Interval();
                break;
            case 1:
                result = new ParagraphProps();
                break;
            case 2:
                result = new IndexedState();
                break;
            case 3:
                result = new PairStore();
                break;
            case 4:
                result = new IntCounter();
                break;
            case 5:
                result = new ErrorResult();
                break;
            case 6:
                result = new LineExtent();
                break;
            case 7:
                result = new LineLayoutRequest();
                break;
            case 8:
                result = new SlideLineLocation();
                break;
            case 9:
                result = new SizedRect();
                break;
            case 10:
                result = new IntPoint();
                break;
            case 11:
                result = new BaseView();
                break;
            case 12: 
                result = new Packet();
                break;
            case 13: 
                result = new ObjectEnvelope();
                break;

            default:
                // Indexes outside 0 to 13 give null.
                result = null;
        }

        return result;
    }

    /**
     * Reset the given object to be reused.
     */
    @Override
    protected void destroyObject(Object obj) 
    {
        // Resets objects for reuse. SizedRect and IntPoint are cleared through their setters with zeros.
        // Objects of other types are left unchanged.
        if (obj instanceof IndexedState)
        {
            ((IndexedState) obj).reset();
        }
        else if (obj instanceof Interval)
        {
            ((Interval) obj).reset();
        }
        else if (obj instanceof ParagraphProps)
        {
            ((ParagraphProps) obj).reset();
        }
        else if (obj instanceof PairStore)
        {
            ((PairStore) obj).reset();
        }
        else if (obj instanceof IntCounter)
        {
            ((IntCounter) obj).reset();
        }
        else if (obj instanceof ErrorResult)
        {
            ((ErrorResult) obj).reset();
        }
        else if (obj instanceof LineExtent)
        {
            ((LineExtent) obj).reset();
        }
        else if (obj instanceof LineLayoutRequest)
        {
            ((LineLayoutRequest) obj).reset();
        }
        else if (obj instanceof SlideLineLocation)
        {
            ((SlideLineLocation) obj).reset();
        }
        else if (obj instanceof SizedRect)
        {
            ((SizedRect) obj).setBounds(0, 0, 0, 0);
        }
        else if (obj instanceof IntPoint)
        {
            ((IntPoint) obj).set(0, 0);
        }
        else if (obj instanceof BaseView)
        {
            ((BaseView) obj).reset();
        }
        else if (obj instanceof Packet)
        {
            ((Packet) obj).reset();
        }
        else if (obj instanceof ObjectEnvelope)
        {
            ((ObjectEnvelope) obj).reset();
        }
    }
}
