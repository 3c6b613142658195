package unnamed;

/**
 * Two failure paths. The second also receives the ItemList2 involved.
 */
public interface ErrorCallback3 extends FloatPredicate {
    void onFailure(Throwable th);

    void onFailureWithItem(ItemList2 itemList2, Throwable th);
}
