/*
 * Interface of int-keyed lookups, counts, assignments and releases, plus size, readiness and an
 * active switch.
 */
package unnamed;

public interface PlayerControl
{
  int getFlag(int index);
  void setActive(boolean active);
  int lookupCode(int key);
  int lookupRange(int start, int end);
  int countOf(int value);
  int indexOf(int value);
  void assign(int offset, int value);
  int valueAt(int offset);
  int hashOf(int value);
  void release(int index);
  int size();
  boolean isReady();
}
