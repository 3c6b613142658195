/*
 * Mutable set of render settings: a size that defaults to 1000 by 1000, plus layout, palette,
 * painters and sinks, all initially null.
 */
package unnamed;

public final class RenderConfig
{
  public GridModel layout = null;
  public RectCallback pen = null;
  public DocumentInfo palette = null;
  public int width = 1000;
  public int height = 1000;
  public Painter brushForeground = null;
  public Painter brushBackground = null;
  public Painter brushAccent = null;
  public RenderSink paintPrimary = null;
  public RenderSink paintSecondary = null;
  public Painter stroke = null;
}
