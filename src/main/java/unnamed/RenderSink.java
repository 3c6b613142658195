package unnamed;

/**
 * Method families below differ mostly by how many int arguments they take: one, two, three, four,
 * six or eight.
 */
public interface RenderSink {

    int appendChar(char s);

    int insertChar(char s, int i, int count);

    int appendString(String s);

    int appendSubstring(String s, int i, int count);

    int appendRange(String s, int i, int count, int j, int count2);

    int appendBuffer(StringBuffer buf);

    int appendBufferRange(StringBuffer buf, int i, int count);

    int appendBufferSpan(StringBuffer buf, int i, int count, int j, int count2);

    /**
     * Returns another RenderSink, so further calls can be made on the result.
     */
    RenderSink withOffset(int i, int j);

    Object encodeBlock(Object o, int a2, int b2, int c2, int a3, int b3, int c3, int a4, int b4);

    Object encodeString(String s, int i, int count, boolean flag);

    void writeInt(int s);

    void writeTriple(int a1, int a2, int a3);

    void writeQuad(int a1, int a2, int a3, int a4);

    void writeSix(int a1, int a2, int a3, int a4, int a5, int a6);

    void writeEight(int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8);

    void writeIntArray(int a, int b, int c, int[] arr, int count);

    void setPair(TextRange key, TextRange values);

    /**
     * node is itself a RenderSink, so sinks can be nested.
     */
    void writeChild(RenderSink node, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8);

    void writeObject(Object obj);

    void writeObjectAt(Object key, int i, int b);

    void writeObjectRange(Object ptr, int a, int b, int c, int d);

    void writeObjectSpan(Object s, int a1, int a2, int a3, int a4, int a5, int a6);

    void writeBufferWith(StringBuffer newBuf, MeasureResult first);

    void writeFlag(boolean flag);

    void writeArraySpan(int[] values, int offset, int count, int a, int b, int c);

    void writeArrayObject(int[] ids, Object obj, int index);

    void writeArrayObjectSpan(int[] ids, Object obj, int offset, int count, int a, int b, int c);

    void writeArrayPair(int[] ids, int[] entries, int a, int b);

    void writeArrayPairRange(int[] ids, int[] entries, int start, int end, int offset);

    void writeArrayPairSpan(int[] ids, int[] entries, int start, int end, int a, int b);

    /**
     * Like the append methods, this returns an int where most write and skip methods return
     * nothing.
     */
    int readBufferRange(StringBuffer dest, int destOffset, int length);

    Object readRange(String s, int start, int end, int offset, int count);

    void flush();

    void skipInt(int offset);

    void skipPair(int table, int size);

    void skipQuad(int a, int b, int c, int d);

    void skipEight(int a, int b, int c, int d, int a2, int b2, int c2, int d2);

    void skipIntArray(int a, int b, int c, int[] arr, int count);

    void skipObject(Object obj);

    void skipObjectAt(Object s, int a, int b);

    void skipArray(int[] list, int count);

    void skipArraySpan(int[] arr, int a, int b, int c, int d, int e);

    void skipArrayPair(int[] ids, int[] entries, int start, int end);

    Object takeObject();

    Object takeObjectAt(Object list, int index, int count);

    Object takeString(String tabs, int x, int limit);

    void resetInt(int selectedIndex);

    void resetPair(int selectedIndex, int count);

    void resetQuad(int a1, int a2, int a3, int a4);

    void resetEight(int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8);

    void resetObject(Object elem);

    int getDepth();

    void setDepth(int count);

    void setPair2(int startX, int startY);

    void setQuad(int startX, int startY, int endX, int endY);

    void setSix(int startX, int startY, int endX, int endY, int a1, int a2);

    void setObject(Object layoutPtr);

    int getCursor();

    int seekCursor(int startX, int startY);

    void moveCursor(int y);

    void moveQuad(int startX, int startY, int endX, int endY);

    void moveSix(int a1, int a2, int a3, int a4, int a5, int a6);

    int getMark();

    int seekMark(int startX, int startY);

    void setMark(int y);

    void setMarkSpan(int startX, int startY, int endX, int endY, int dx, int dy);

    int getLimit();

    int seekLimit(int startX, int startY);

    void setLimit(int y);

    int getWidth();

    int seekWidth(int startX, int startY);

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    int getX();

    void setX(int x);

    int getY();

    void setY(int y);

    int getZ();

    int getIndex();

    /**
     * Unlike the void setters around them, setIndex, setOffset and setCount return an int.
     */
    int setIndex(int i);

    int getOffset();

    int setOffset(int offset);

    int getCount();

    int setCount(int count);

    int getSize();

    int getCapacity();

    int getLength();

    int getStart();

    int getEnd();

    int getFlags();

    boolean isEmpty();

    Object takeValue();

    void clearAll();
}
