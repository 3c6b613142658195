/*
 * Runs document work through a DocumentReader it owns and reports back to the TextLayoutEngine it
 * was built for: errors go to reportError, progress to notifyChanged and the result to
 * completeParse. Opening by index or by name, the page lookups and openStream all forward to that
 * same reader, which is also returned as the DocumentCallbacks host.
 */
package unnamed;

import java.io.InputStream;

final class ProxyDataSource
    extends DocumentWorkerThread {
  private DocumentReader delegate = new DocumentReader();
  final TextLayoutEngine owner;

  ProxyDataSource(TextLayoutEngine paramTextLayoutEngine) {
    this.owner = paramTextLayoutEngine;
  }

  public int lookupKey(int paramInt) {
    return this.delegate.getPageCount(paramInt);
  }

  public int lookupValue(int paramInt) {
    return this.delegate.getPageHeight(paramInt);
  }

  public InputStream openStream(int paramInt) {
    return this.delegate.openPageStream(paramInt);
  }

  @Override
  protected DocumentCallbacks getHost() {
    return this.delegate;
  }

  @Override
  protected void onError(Throwable paramThrowable) {
    this.owner.reportError(paramThrowable);
  }

  @Override
  protected void onProgress() {
    this.owner.notifyChanged();
  }

  @Override
  protected void onResult(Object paramObject, Throwable paramThrowable) {
    // The worker's result is cast to DocumentSettings and passed to completeParse together with
    // any throwable.
    this.owner.completeParse((DocumentSettings) paramObject, paramThrowable);
  }

  @Override
  protected Object runWithIndex(String paramString, int paramInt, FloatPredicate paramFloatPredicate) {
    return this.delegate.openFile(paramString, paramInt, paramFloatPredicate);
  }

  @Override
  protected Object runWithKey(String paramString1, String paramString2, FloatPredicate paramFloatPredicate) {
    return this.delegate.openWithName(paramString1, paramString2, paramFloatPredicate);
  }
}
