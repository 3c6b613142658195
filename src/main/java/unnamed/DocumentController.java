package unnamed;

/**
 * These are the operations callers use on a document. find, findPair and countPair all take a
 * start index and a FloatPredicate filter.
 */
public interface DocumentController {

    void setIntEntry(String key, int value, boolean flag);

    void setStringEntry(String key, boolean flag, String value);

    void submit(String text);

    int find(String text, int start, FloatPredicate filter);

    int findPair(String first, String second, int start, FloatPredicate filter);

    int countPair(String first, String second, int start, FloatPredicate filter);

    void post(String text);

    void begin();

    void commit();

    void refresh();

    void release();

    boolean isReady();

    boolean isBusy();

    boolean isModified();

    int getCount();

    int getIndex();

    int getLimit();

    boolean isEnabled();

}
