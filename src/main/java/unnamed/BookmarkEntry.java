package unnamed;

/** A row of the word screen's go-to-bookmark list: the bookmark's name and number (-1: none). */
public class BookmarkEntry implements ListDialogItem {
    final NamedValue info = new NamedValue();

    public BookmarkEntry(String name, int id) {
        info.name = name;
        info.id = id;
    }

    @Override
    public String getLabel() {
        return info.name;
    }

    @Override
    public int getIconResId() {
        return 0;
    }
}
