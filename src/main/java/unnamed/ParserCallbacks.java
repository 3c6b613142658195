package unnamed;

/**
 * A format engine as DocumentHandler drives it: it opens a file into a WorkbookModel, keeps the
 * cell strings, replays structural edits and writes the model back.
 */
public interface ParserCallbacks
{
	int		lookupIndex(String s);
	int		lookupId(int i, String s);
	void	begin();
	void	setSelection(int i, int j);
	String	getName();
	void	setRowCount(int i);
	void	insertRows(int lineStart, int lineLen, int totalLen);
	void	deleteRows(int lineStart, int lineLen, int totalLen);
	void	insertColumns(int lineStart, int lineLen, int totalLen);
	void	setOutputPath(String s);
	void	writeAll(String key, WorkbookModel document, ProgressSmoother progressSmoother);
	WorkbookModel	addEntry(String s, ProgressSmoother progressSmoother);
	WorkbookModel	parseWithPassword(String key, String name, ProgressSmoother progressSmoother);
	int		getEncodingFlag();
	int		count();
	String	getString(int i);
	int		lookupIdByName(String s, String s1);
	void	setColumnCount(int i);
	void	deleteColumns(int i, int j, int k);
	void	writeDocument(WorkbookModel document, ProgressSmoother progressSmoother);
	void	reset();
	void	setCharGrid(char ac[][]);
	void	setLineOffsets(int ai[]);
}
