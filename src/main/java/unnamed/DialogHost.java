package unnamed;

/**
 * Hears which of a confirmation dialog's two buttons was pressed: reset for the confirming one,
 * commit for the other.
 */
public interface DialogHost {
    void reset();

    void commit();
}
