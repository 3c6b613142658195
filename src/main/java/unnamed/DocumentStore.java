package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Document storage: range edits, named entries, saving and opening.
 */
public interface DocumentStore {
	public void setParagraphFormat(IntPair7 range, ParagraphFormat format, int height);
	public void setFormatSettings(IntPair7 range, FormatSettings settings, int height);
	void writeRangeData(IntPair7 range, int offset, byte[] src, int srcOffset, int length, int height);
	void writeRange(IntPair7 range, int offset, int width, int height, int span);
	public void writeRangeFlagged(IntPair7 range, int offset, int width, int height, int span, boolean flag, int flags);
	void addLink(int width, int height, int offset, String url, String title, int linkType);

	public ViewSettings getViewSettings(int buffer);

	public void close();
	/**
	 * One save writes to a path; the other returns an int and may throw IOException.
	 */
	public void save(String path, ProgressSmoother progress);
	int save(ProgressSmoother progress) throws IOException;
	void writeRecord(byte opcode, int width, int height, int span, int spanOffset, int source);
	void setEntry(int offset, int height);
	void setProgress(ProgressSmoother progress);
	public void setRenderer(Renderer renderer, int source);
	void put(String name, int index);
	public void putRange(String name, int source, int width);
	void putPair(String name, IntPair7 source, int height);
	void putString(String name, String value, int source);
	public InputStream openStream(int handle);

	/**
	 * Opens with or without a title; both report through progress.
	 */
	public PresentationState openDocument(String path, ProgressSmoother progress);
	public PresentationState openDocument(String path, String title, ProgressSmoother progress);

	/**
	 * Names are given for the current item or by index.
	 */
	public String currentName();
	public String nameAt(int buffer);

	public void flush();
	public void resize(int width, int height);

	void select(String name);
}
