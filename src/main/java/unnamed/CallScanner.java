/*
 * Finds where a formula argument begins or ends, given a position in the text and a scan limit.
 * Each public find call first rebuilds quote spans over the text into static lists. The backward
 * and forward scanners then read those lists to jump over whole quoted strings, and they track
 * parenthesis depth so nested calls are skipped. indicesOfKind separately filters
 * OpTable.signatures by handler group.
 */
package unnamed;

public class CallScanner
{
	/**
	 * Parallel lists filled by markQuotes. Entry i holds the index of an opening quote and the
	 * index just past its matching closing quote.
	 */
	private static IntVector quoteStarts = new IntVector();
	private static IntVector quoteEnds = new IntVector();
	/**
	 * Scratch buffer for indicesOfKind, sized to the whole signature table so that any number of
	 * matches fits.
	 */
	private static int[] matchingIndices = new int[OpTable.signatures.length];

	public static int getKindCount(){ return OpTable.signatures.length; }

	/**
	 * A quote of either kind is closed only by the same character, so an apostrophe inside double
	 * quotes does not end the span. An unclosed quote is ended at length: for 'ab with length 3,
	 * the start is 0 and the end is 3.
	 */
	private static void markQuotes(CharAccessor text, int length)
	{
		quoteStarts.setSize(0);
		quoteEnds.setSize(0);
		char quote = 0;
		for (int index = 0; index < length; index++)
		{
			char ch = text.charAt2(index);
			if (quote != 0)
			{
				if (ch == quote)
				{
					quoteEnds.add(index + 1);
					quote = 0;
				}
			}
			else if (ch == '"' || ch == '\'')
			{
				quoteStarts.add(index);
				quote = ch;
			}
		}
		if (quoteEnds.size() < quoteStarts.size())
		{
			quoteEnds.add(length);
		}
	}

	/**
	 * Walks back to the last span that starts at or before index, then tests index against that
	 * span's end. The spans are in ascending order because markQuotes records them left to right.
	 * Example: for span [2,6), index 4 is inside and index 6 is not.
	 */
	private static boolean isInQuote(int index)
	{
		int i = quoteStarts.size() - 1;
		while ((i >= 0) && (index < quoteStarts.elementAt(i)))
		{
			i--;
		}
		return i >= 0 && index < quoteEnds.elementAt(i);
	}

	/**
	 * Maps an opening-quote index to the index past its closing quote. If no span starts there, it
	 * returns quoteStart + 1 so the caller still advances.
	 */
	private static int quoteEndFor(int quoteStart)
	{
		int result = quoteStart + 1;
		int i = 0;
		int count = quoteStarts.size();
		while ((i < count) && quoteStart != quoteStarts.elementAt(i))
		{
			i++;
		}
		if (i < count)
		{
			result = quoteEnds.elementAt(i);
		}
		return result;
	}

	private static boolean isIdentChar(char ch)
	{
		// Digits, or any char from '@' upward, which covers letters, underscore and non-ASCII.
		// This tells a call such as SUM( from a grouping parenthesis.
		return ch >= '0' && ch <= '9' || ch >= '@';
	}


	/**
	 * Returns the start of the argument that ends just before a, when a holds an unquoted list
	 * separator or ')'. Returns -1 otherwise, and also when the argument is empty.
	 */
	public static int findCallStart(CharAccessor text, int a, int b)
	{
		int result = -1;

		markQuotes(text, b);
		if (isBoundary(text, a, b))
		{
			int start = scanTokenStart(text, a);
			if (start != a)
			{
				result = start;
			}
		}
		return result;
	}

	private static boolean isBoundary(CharAccessor text, int start, int end)
	{
		boolean result = false;
		char separator = LocaleFormatTables.listSeparator;
		if ((start < end) && !isInQuote(start))
		{
			char ch = text.charAt2(start);
			result = ch == separator || ch == ')';
		}
		return result;
	}

	/**
	 * Returns the index of the separator or ')' that ends the argument after a, or b if none is
	 * found. Returns -1 when a does not open an argument or the argument is empty.
	 */
	public static int findCallEnd(CharAccessor text, int a, int b)
	{
		int result = -1;
		markQuotes(text, b);
		if (isCallOpen(text, a, b))
		{
			int pos = skipToBoundary(text, a + 1, b);
			if (pos != a + 1)
			{
				result = pos;
			}
		}
		return result;
	}

	/**
	 * Steps back over spaces from start, but not below index 1. It then accepts a separator, or a
	 * '(' whose previous char is an identifier char. The char right after start must not be a
	 * space or a separator.
	 */
	private static boolean isCallOpen(CharAccessor text, int start, int end)
	{
		boolean result = false;

		char separator = LocaleFormatTables.listSeparator;
		if (start < end - 1 && !isInQuote(start))
		{
			int position = start;
			char ch = text.charAt2(position);
			while (position > 1 && ch == ' ')
			{
				// skip spaces backwards
				position--;
				ch = text.charAt2(position);
			}
			if (ch == separator || ch == '(' && position > 1 && isIdentChar(text.charAt2(position - 1)))
			{
				// the next char must not be a space or a separator
				char c = text.charAt2(start + 1);
				if (c != ' ' && c != separator)
				{
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Walks left, jumping over whole quoted strings and nested parentheses, until it reaches a
	 * separator or '(' at depth zero. result tracks the leftmost non-space char, so spaces before
	 * the argument are excluded. Example: for "=F(x ,y)" from position 5, it stops at the '(' at 2
	 * with result 3. F at 1 is an identifier char, so 3 is returned. A stop at a grouping '('
	 * returns position instead, and the caller turns that into -1.
	 */
	private static int scanTokenStart(CharAccessor text, int position)
	{
		int result = position;
		int parens = 0;

		char separator = LocaleFormatTables.listSeparator;
		char ch = 0;
		int j = position;
		while (j > 0)
		{
			ch = text.charAt2(j - 1);
			if (ch == '"' || ch == '\'')
			{
				int q = quoteStartFor(j);
				result = q;
				j = q;
			}
			else
			{
				if (parens == 0)
				{
					if ((ch == separator || ch == '('))
					{
						break;
					}
				}
				if (ch != ' ')
				{
					result = j - 1;
				}
				if (ch == ')')
				{
					parens++;
				}
				else if (ch == '(')
				{
					parens--;
				}
				j--;
			}
		}

		return ch != '(' || j >= 3 && isIdentChar(text.charAt2(j - 2)) ? result : position;
	}

	/**
	 * Inverse of quoteEndFor: maps an index just past a closing quote to its opening quote, or to
	 * quoteEnd - 1 when no span ends there.
	 */
	private static int quoteStartFor(int quoteEnd)
	{
		int result = quoteEnd-1;
		int i = 0;
		int count = quoteEnds.size();
		while ((i < count) && (quoteEnd != quoteEnds.elementAt(i)))
		{
			i++;
		}
		if (i < count)
		{
			result = quoteStarts.elementAt(i);
		}
		return result;
	}

	/**
	 * Forward counterpart of scanTokenStart. It stops at a depth-zero separator or ')' or at end,
	 * and jumps each quoted string as a whole.
	 */
	private static int skipToBoundary(CharAccessor text, int position, int end)
	{
		int k = position;
		char separator = LocaleFormatTables.listSeparator;
		int parens = 0;
		while (k < end)
		{
			char ch = text.charAt2(k);
			if (ch == '"' || ch == '\'')
			{
				k = quoteEndFor(k);
			}
			else
			{
				if (parens == 0 && (ch == separator || ch == ')'))
				{
					break;
				}
				if (ch == '(')
				{
					parens++;
				}
				else if (ch == ')')
				{
					parens--;
				}
				k++;
			}
		}
		return k;
	}


	/**
	 * Kind 0 selects every signature that has a handler. Kinds 1 to 9 select signatures whose
	 * handler is the same object as one OpTable group. Any other kind leaves the group null, so it
	 * matches the signatures that have no handler. Matches keep table order.
	 */
	public static int[] indicesOfKind(int kind)
	{
		int k = 0;
		int count = 0;
		int length = OpTable.signatures.length;
		if (kind == 0)
		{
			while (count < length)
			{
				if (OpTable.signatures[count].handler != null)
				{
					matchingIndices[k++] = count;
				}
				count++;
			}
		}
		else
		{
			Object kindGroup = null;

			switch (kind)
			{
				case 1:
					kindGroup = OpTable.calls;
					break;
				case 2:
					kindGroup = OpTable.branches;
					break;
				case 3:
					kindGroup = OpTable.loads;
					break;
				case 4:
					kindGroup = OpTable.objects;
					break;
				case 5:
					kindGroup = OpTable.invokes;
					break;
				case 6:
					kindGroup = OpTable.arrays;
					break;
				case 7:
					kindGroup = OpTable.stack;
					break;
				case 8:
					kindGroup = OpTable.fields;
					break;
				case 9:
					kindGroup = OpTable.constants;
					break;
			}
			while (count < length)
			{
				if (OpTable.signatures[count].handler == kindGroup)
				{
					matchingIndices[k++] = count;
				}
				count++;
			}
		}
		// Only the k matches are copied out, so callers get an exact-length array and not the
		// shared scratch buffer.
		int[] result = new int[k];
		System.arraycopy(matchingIndices, 0, result, 0, k);
		return result;
	}

}
