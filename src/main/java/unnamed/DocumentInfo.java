package unnamed;

/**
 * The services the slideshow engine takes from its host: the slide image cache, the object pool,
 * offscreen canvases and their text painters, the event bus, the screen size, the image decoder,
 * the animation timing and the render buffer size.
 */
public interface DocumentInfo 
{
  public RowColumnEditor getFontManager();
  public ObjectTypeCodec getStorage();
  public RenderSink createBitmap(int width, int height);
  public ListenerRegistry getSettings();
  public Painter createRenderer(RenderSink renderSink);
  public int getScreenWidth();
  public int getScreenHeight();
  public Codec getFileAccess();
  public int getMinZoom();
  public int getMaxZoom();
  public int getBufferSize(int size);
}
