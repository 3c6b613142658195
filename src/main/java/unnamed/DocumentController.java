package unnamed;

/**
 * These are the operations callers use on a document. openFile, openFileAs and saveFileAs all
 * take a start index and a FloatPredicate filter.
 */
public interface DocumentController {

    void create(String path, int format, boolean recovered);

    void open(String path, boolean recovered, String password);

    void removeFile(String path);

    int openFile(String text, int start, FloatPredicate filter);

    int openFileAs(String first, String second, int start, FloatPredicate filter);

    int saveFileAs(String first, String second, int start, FloatPredicate filter);

    void setPath(String path);

    void cancel();

    void save();

    void refresh();

    void clearCache();

    boolean isEncrypted();

    boolean isLoading();

    boolean isModified();

    int getState();

    int getProgress();

    int getSecondaryProgress();

    boolean isReadOnly();

}
