package unnamed;

/**
 * Indexed access to a document's strings, formats, names, sizes and bytes, plus lookup, offset
 * computation and text insertion.
 */
public abstract interface DocumentSource
{
  public abstract String getStringAt(int index);

  public abstract String getFormatAt(int index);

  public abstract boolean isFlagSet(int index);

  public abstract boolean isReady();

  public abstract String getCurrentSheetName();
  
  public abstract int insertText(String content, int at, int count);

  public abstract void fillRange(int at, SheetRefEntry buffer, ExternalBookRef config);

  public abstract int lookupIndex(String str, int startAt);

  public abstract int lookupCount(String str, int startAt);

  public abstract int computeOffset(int start, int count, int flags);

  public abstract String getNameAt(int index);

  public abstract int getSizeAt(int index);

  public abstract byte[] getBytesAt(int index);
}
