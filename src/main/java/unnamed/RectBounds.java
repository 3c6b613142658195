package unnamed;

/**
 * Four edge coordinates, with no ordering enforced between them.
 */
class RectBounds
{
  int left;
  int top;
  int right;
  int bottom;
}
