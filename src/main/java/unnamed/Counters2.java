package unnamed;

/**
 * All five fields are package-visible and start at zero until assigned.
 */
class Counters2 {
   int depth;
   int width;
   int height;
   int offset;
   int limit;
}
