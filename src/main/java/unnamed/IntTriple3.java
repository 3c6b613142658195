package unnamed;

/**
 * Plain holder of an index, offset and length, with no rules enforced between them.
 */
class IntTriple3
{
  int index;
  int offset;
  int length;
}
