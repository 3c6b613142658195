package unnamed;

/**
 * A row of a list dialog: its text, and the drawable shown beside it (0 for none).
 */
public interface ListDialogItem {
    String getLabel();

    int getIconResId();
}
