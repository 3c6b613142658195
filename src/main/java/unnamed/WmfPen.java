/*
 * Plain holder of a pen's style, width, height and color, with a debugging string that shows the
 * color in hex.
 */
package unnamed;

class WmfPen
{
	int style;

	int width;
	int height;
	int color;

	@Override
  public String toString()
	{
	  return "WMFPen: style(" + style + "), width(" + width + "), height(" + height +
	    "), color(" + Integer.toHexString(color) + ")";
	}
}
