/*
 * Holds four int counters; reset sets start to -1 and the others to 0.
 */
package unnamed;

final class RunState
{
  int start;
  int end;
  int count;
  int depth;
  
  void reset()
  {
    start = -1;
    end = 0;
    count = 0;
    depth = 0;
  }
}
