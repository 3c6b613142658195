package unnamed;

public class RenderSettings {
	public int fontSize = 1;
	public int fontWeight = 0;
	public int lineSpacing = 1;
	public int alignment = 2;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public int tableMatrix[][][];

	public RenderSettings() {
		bold = false;
		italic = false;
		underline = false;
		// Four rows of two tables each. The inner arrays are references to the PunctuationTables
		// arrays, not copies.
		tableMatrix = new int[4][2][];
		tableMatrix[0][0] = PunctuationTables.lineStartProhibited;
		tableMatrix[0][1] = PunctuationTables.openingMarks;
		tableMatrix[1][0] = PunctuationTables.closingMarks;
		tableMatrix[1][1] = PunctuationTables.openingBrackets;
		tableMatrix[2][0] = PunctuationTables.lineEndProhibited;
		tableMatrix[2][1] = PunctuationTables.openingBracketsWide;
		tableMatrix[3][0] = PunctuationTables.breakProhibited;
		tableMatrix[3][1] = PunctuationTables.openingBracketsNarrow;
	}
}
