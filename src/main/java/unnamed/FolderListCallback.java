package unnamed;

/**
 * Two failure paths. The second also receives the SortedItemList involved.
 */
public interface FolderListCallback extends FloatPredicate {
    void onFailure(Throwable th);

    void onFailureWithItem(SortedItemList itemList2, Throwable th);
}
