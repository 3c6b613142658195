package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Document storage: range edits, named entries, saving and opening.
 */
public interface DocumentStore {
	public void setParagraphFormat(DocRange range, ParagraphFormat format, int flags);
	public void setCharFormat(DocRange range, FormatSettings settings, int flags);
	void writeTextRun(DocRange range, int offset, byte[] src, int srcOffset, int length, int flags);
	void insertRowCopies(DocRange range, int rowCount, int type, int level, int flags);
	public void writeCellRun(DocRange range, int lastChar, int type, int level, int mxRef, boolean layoutChange, int flags);
	void insertContent(int type, int textBox, int comment, String excludeRule, String includeRule, int flags);

	public ViewSettings findSheetData(int contentId);

	public void flush();
	/**
	 * One save writes to a path; the other writes to the current name.
	 */
	public void saveAs(String path, ProgressSmoother progress);
	public void save(ProgressSmoother progress);
	int writeParts(ProgressSmoother progress) throws IOException;
	void onEditFlags(byte opcode, int flags, int first, int second, int level, int side);
	void updatePart(int type, int flags);
	void applyDocumentOp(int type, int flags);
	public void applyRenderer(Renderer renderer, int flags);
	void removeEntry(String name, int flags);
	public void setCommentTag(String name, int value, int flags);
	void putEntry(String name, DocRange range, int flags);
	void renameEntry(String oldName, String newName, int flags);
	public InputStream getInputStream(int handle);

	/**
	 * Opens with or without a password; both report through progress.
	 */
	public PresentationState openDocument(String path, ProgressSmoother progress);
	public PresentationState openWithPassword(String path, String password, ProgressSmoother progress);

	/**
	 * Names are given for the current file or for a part by index.
	 */
	public String getFileName();
	public String getPartName(int index);

	public void release();

	void setDocumentName(String name);
}
