/*
 * Wraps a CrossProcessCursor and forwards nearly every call to it. The class also keeps its own
 * lists of registered content and data-set observers. On requery it asks the provider for a fresh
 * recently-used cursor, moves each recorded observer onto that cursor and closes the old one. When
 * the product config asks for it, fillWindow builds the CursorWindow itself, loading the raw
 * resource named by column 4 as a blob in place of that column's stored value.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.CrossProcessCursor;
import android.database.CursorWindow;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import com.quanetro.dxtg.common.android.DocumentContentProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DocumentProviderCursor implements CrossProcessCursor {
    /**
     * Not final because requery swaps in the provider's new cursor, and every forwarding method
     * reads this field at call time.
     */
    protected CrossProcessCursor cursor;
    final DocumentContentProvider provider;
    /**
     * These lists mirror what was registered on the wrapped cursor, so requery can unregister each
     * observer from the old cursor and register it on the new one.
     */
    private final List<ContentObserver> contentObservers = new ArrayList<ContentObserver>();
    private final List<DataSetObserver> dataSetObservers = new ArrayList<DataSetObserver>();

    public DocumentProviderCursor(DocumentContentProvider provider, CrossProcessCursor cursor) {
        this.provider = provider;
        this.cursor = cursor;
    }

    @Override
    public void close() {
        cursor.close();
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        cursor.copyStringToBuffer(columnIndex, buffer);
    }

    @Override
    public void deactivate() {
        cursor.deactivate();
    }

    /**
     * Fills the window row by row; column 4 holds a raw resource id whose
     * contents are stored as a blob.
     */

    @Override
    public void fillWindow(int position, CursorWindow window) {
        // With custom filling off, the wrapped cursor fills the window and column 4 keeps its
        // stored value.
        if (!ProductConfig.usesCustomWindowFill()) {
            cursor.fillWindow(position, window);
        } else if (position >= 0 && position <= getCount()) {
            // The reference taken here is always released in the finally block, even when filling
            // stops early.
            window.acquireReference();
            try {
                // pos trails position by one and is bumped before each row. For example, position
                // 10 gives pos 9 and moveToPosition(9); the first moveToNext reaches row 10 and
                // pos becomes 10.
                int pos = position - 1;
                moveToPosition(position - 1);
                window.clear();
                window.setStartPosition(position);
                int columnNum = getColumnCount();
                window.setNumColumns(columnNum);
                // Rows come from moveToNext, starting at position, and pos numbers them from
                // position. allocRow runs only after a successful
                // move, and filling stops once the window has no room.
                rows:
                while(moveToNext() && window.allocRow()) {
                    pos++;
                    for (int i = 0; i < columnNum; i++) {
                        // Column 4 is read as an int resource id, and the raw resource it names is
                        // copied into memory in 2048-byte chunks.
                        if (i == 4) {
                            int resourceId = getInt(i);
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // A resource id of 0 makes no put call, so that cell is left as
                            // allocRow created it.
                            if (resourceId != 0) {
                                InputStream stream = provider.getContext().getResources().openRawResource(resourceId);
                                try {
                                    byte[] bytes = new byte[2048];
                                    while (true) {
                                        int bytesRead = stream.read(bytes, 0, bytes.length);
                                        // read returns -1 at end of stream, and the <= 0 test also
                                        // stops on a zero-length read.
                                        if (bytesRead <= 0)
                                            break;
                                        out.write(bytes, 0, bytesRead);
                                    }
                                    out.close();
                                    stream.close();

                                    // A failed put means the window is full; freeLastRow drops the
                                    // half-written row, so the window holds only complete rows.
                                    if (!window.putBlob(out.toByteArray(), pos, i)) {
                                        window.freeLastRow();
                                        break rows;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Every column other than 4 is copied as a string, and a null value is
                            // stored as an explicit null.
                            String value = getString(i);
                            if (value != null) {
                                if (!window.putString(value, pos, i)) {
                                    window.freeLastRow();
                                    break rows;
                                }
                            } else {
                                if (!window.putNull(pos, i)) {
                                    window.freeLastRow();
                                    break rows;
                                }
                            }
                        }
                    }
                }
            } catch (IllegalStateException e) {
            } finally {
                window.releaseReference();
            }
        }
    }

    /**
     * Each getter from here down to onMove forwards to whichever cursor the field holds at call
     * time, so after requery it reads the replacement.
     */
    @Override
    public byte[] getBlob(int columnIndex) {
        return cursor.getBlob(columnIndex);
    }

    @Override
    public int getColumnCount() {
        return cursor.getColumnCount();
    }

    @Override
    public int getColumnIndex(String columnName) {
        return cursor.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        return cursor.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return cursor.getColumnName(columnIndex);
    }

    @Override
    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public double getDouble(int columnIndex) {
        return cursor.getDouble(columnIndex);
    }

    @Override
    public Bundle getExtras() {
        return cursor.getExtras();
    }

    @Override
    public void setExtras(Bundle extras) {
        cursor.setExtras(extras);
    }

    @Override
    public Uri getNotificationUri() {
        return cursor.getNotificationUri();
    }

    @Override
    public float getFloat(int columnIndex) {
        return cursor.getFloat(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    @Override
    public int getPosition() {
        return cursor.getPosition();
    }

    @Override
    public short getShort(int columnIndex) {
        return cursor.getShort(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    @Override
    public int getType(int columnIndex) {
        return cursor.getType(columnIndex);
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return cursor.getWantsAllOnMoveCalls();
    }

    @Override
    public CursorWindow getWindow() {
        return cursor.getWindow();
    }

    @Override
    public boolean isAfterLast() {
        return cursor.isAfterLast();
    }

    @Override
    public boolean isBeforeFirst() {
        return cursor.isBeforeFirst();
    }

    @Override
    public boolean isClosed() {
        return cursor.isClosed();
    }

    @Override
    public boolean isFirst() {
        return cursor.isFirst();
    }

    @Override
    public boolean isLast() {
        return cursor.isLast();
    }

    @Override
    public boolean isNull(int columnIndex) {
        return cursor.isNull(columnIndex);
    }

    @Override
    public boolean move(int offset) {
        return cursor.move(offset);
    }

    @Override
    public boolean moveToFirst() {
        return cursor.moveToFirst();
    }

    @Override
    public boolean moveToLast() {
        return cursor.moveToLast();
    }

    @Override
    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    @Override
    public boolean moveToPosition(int position) {
        return cursor.moveToPosition(position);
    }

    @Override
    public boolean moveToPrevious() {
        return cursor.moveToPrevious();
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        return cursor.onMove(oldPosition, newPosition);
    }

    /**
     * The observer is registered on the current cursor and also recorded, so requery can carry it
     * over.
     */
    @Override
    public void registerContentObserver(ContentObserver observer) {
        cursor.registerContentObserver(observer);
        contentObservers.add(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        cursor.registerDataSetObserver(observer);
        dataSetObservers.add(observer);
    }

    /**
     * If the provider hands back the same cursor object, no observers are moved and nothing is
     * closed. The result is whatever requery on the now-current cursor returns.
     */
    @Override
    public boolean requery() {
        DocumentContentProvider.logTo(provider, "RecentlyUsedCursor.requery() called");
        CrossProcessCursor old = cursor;
        cursor = DocumentContentProvider.queryRecentlyUsed(provider);
        if (old != cursor) {
            for (ContentObserver o : contentObservers) {
                old.unregisterContentObserver(o);
                cursor.registerContentObserver(o);
            }
            for (DataSetObserver o : dataSetObservers) {
                old.unregisterDataSetObserver(o);
                cursor.registerDataSetObserver(o);
            }
            // The old cursor is closed only after every recorded observer has been taken off it
            // and added to the new one.
            old.close();
        }
        return cursor.requery();
    }

    @Override
    public Bundle respond(Bundle extras) {
        return cursor.respond(extras);
    }

    /**
     * The notification uri is not recorded here, so requery does not apply it again to a
     * replacement cursor.
     */
    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        cursor.setNotificationUri(cr, uri);
    }

    /**
     * The observer is removed from the record as well, so a later requery will not re-register it.
     */
    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        cursor.unregisterContentObserver(observer);
        contentObservers.remove(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        cursor.unregisterDataSetObserver(observer);
        dataSetObservers.remove(observer);
    }

}
