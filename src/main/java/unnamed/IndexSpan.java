package unnamed;

/**
 * Holds rel_start, rel_end and row, all zero by default.
 */
class IndexSpan
{
  int rel_start;
  int rel_end;
  int row; 
}//class IndexSpan
