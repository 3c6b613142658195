/*
 * Progress predicate that can also be told that an operation on a Selectable failed.
 */
package unnamed;

public interface ErrorListener
    extends FloatPredicate
{
    void onError(Selectable selectable, Throwable error);
}
