package unnamed;

/**
 * Operations a parser calls back into. reset, apply and record all take a line start, a line
 * length and a total length.
 */
public interface ParserCallbacks
{
	int		lookupIndex(String s);
	int		lookupId(int i, String s);
	void	begin();
	void	setRange(int i, int j);
	String	getName();
	void	setCurrent(int i);
	void	reset(int lineStart, int lineLen, int totalLen);
	void	apply(int lineStart, int lineLen, int totalLen);
	void	record(int lineStart, int lineLen, int totalLen);
	void	open(String s);
	void	commit(String key, WorkbookModel document, ProgressSmoother progressSmoother);
	WorkbookModel	addEntry(String s, ProgressSmoother progressSmoother);
	WorkbookModel	addNamedEntry(String key, String name, ProgressSmoother progressSmoother);
	int		getIndex();
	int		count();
	String	lookupName(int i);
	int		lookupIdByName(String s, String s1);
	void	release(int i);
	void	update(int i, int j, int k);
	void	attach(WorkbookModel document, ProgressSmoother progressSmoother);
	void	end();
	void	setNames(char ac[][]);
	void	setIds(int ai[]);
}
