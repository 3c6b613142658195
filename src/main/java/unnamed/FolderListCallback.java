package unnamed;

/**
 * Two failure paths. The second also receives the ItemList2 involved.
 */
public interface FolderListCallback extends FloatPredicate {
    void onFailure(Throwable th);

    void onFailureWithItem(ItemList2 itemList2, Throwable th);
}
