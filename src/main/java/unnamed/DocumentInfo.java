package unnamed;

/**
 * Cell lookup by row and column, rendering, listeners and document services.
 */
public interface DocumentInfo 
{
  public int count();
  public int lookup(int arg);
  public SheetCell cellAt(int zrow, int zcol);
  public CellRender renderFor(SheetCell cell);
  public int rowCount();
  public ListenerSet listeners();
  
  public DocSession session(); 
  public DocEditor editor();
  public DocCodec codec();
  public int columns();
  public int revision();
}
