package unnamed;

/**
 * Plain holder of an index, offset and length, with no rules enforced between them.
 */
class TrackHeader
{
  int index;
  int offset;
  int length;
}
