package unnamed;

/**
 * Marks an object that holds state kept across a document's storage changes.
 */
public interface StorageState {
}
