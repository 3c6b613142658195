/*
 * Brush style, hatch and color; toString prints, for example, WMFBrush: style(0), hatch(0),
 * color(ff) when color is 255.
 */
package unnamed;

class WmfBrush {
   int    style;
   int    hatch;
   int    color;

   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append( "WMFBrush: " );
      sb.append("style(");
      sb.append( style );
      sb.append( ")" );
      sb.append(", hatch(");
      sb.append( hatch );
      sb.append( ")" );
      sb.append(", color(");
      sb.append( Integer.toHexString( color ) );
      sb.append( ")" );

      return sb.toString();
   }
}
