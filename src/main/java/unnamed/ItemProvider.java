package unnamed;

/**
 * A source of list entries by query type: how many a type has, and each entry's renderer.
 */
public interface ItemProvider {
    int queryCount(int queryType);

    Renderer getItem(int queryType, int id);
}
