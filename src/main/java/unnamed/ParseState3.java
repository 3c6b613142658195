/*
 * Groups three RangeState values with depth, count, lastChar and mark; reset returns each to its
 * starting state so one instance can be reused.
 */
package unnamed;

final class ParseState3
{
    RangeState first = new RangeState();
    RangeState second = new RangeState();
    RangeState third = new RangeState();
    int depth;
    int count;
    char lastChar;
    int mark;

    void reset()
    {
        this.first.reset();
        this.second.reset();
        this.third.reset();
        this.depth = 0;
        this.count = 0;
        this.lastChar = 0;
        this.mark = 0;
    }
}
