/*
 * Callbacks for inserting and removing ranges of rows and columns, checking whether a position is
 * editable, updating, and clearing.
 */
package unnamed;

public interface RowColumnEditor {
	boolean onInsert(int context, RenderSink sink, int rowIndex,
			int columnIndex, int numRows, int numColumns);

	boolean onRemove(int context, RenderSink sink, int rowIndex, int columnIndex,
			int numRows, int numColumns);

	boolean isEditable(int inputContext, int depth, int visibleSheetIndex);

	void onUpdate(int inputContext, RenderSink sink, int depth,
			int captionOffset, int offset, int labelOffset);

	void clear();
}
