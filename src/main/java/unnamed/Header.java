/*
 * Holds width, height, compression, resolution, bit depth and color count, with no logic.
 */
package unnamed;

final class Header
{
  int width;
  int height;
  int compression;
  int xPixelsPerMeter;
  int yPixelsPerMeter;
  short bitCount;
  int colorsUsed;
}
