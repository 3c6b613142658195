/*
 * Holds rendering options: start numbers and formats for footnotes and endnotes, three flags that
 * start false, and a table of line-break character sets taken from PunctuationTables.
 */
package unnamed;

public class RenderSettings {
	public int footnoteStart = 1;
	public int footnoteFormat = 0;
	public int endnoteStart = 1;
	public int endnoteFormat = 2;
	public boolean toggleEnabled;
	public boolean eastAsianLayout;
	public boolean usesDefaults;
	public int lineBreakRules[][][];

	public RenderSettings() {
		toggleEnabled = false;
		eastAsianLayout = false;
		usesDefaults = false;
		// Builds four rules of two arrays each. Each row pairs two PunctuationTables arrays, and
		// only the references are stored, so every instance shares those same arrays.
		lineBreakRules = new int[4][2][];
		lineBreakRules[0][0] = PunctuationTables.lineStartProhibited;
		lineBreakRules[0][1] = PunctuationTables.openingMarks;
		lineBreakRules[1][0] = PunctuationTables.closingMarks;
		lineBreakRules[1][1] = PunctuationTables.openingBrackets;
		lineBreakRules[2][0] = PunctuationTables.lineEndProhibited;
		lineBreakRules[2][1] = PunctuationTables.openingBracketsWide;
		lineBreakRules[3][0] = PunctuationTables.breakProhibited;
		lineBreakRules[3][1] = PunctuationTables.openingBracketsNarrow;
	}
}
