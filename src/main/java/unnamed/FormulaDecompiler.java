package unnamed;

import java.io.UnsupportedEncodingException;

public class FormulaDecompiler implements FormatStrings {

	/**
	 * Formats a two-corner reference into out, creating a buffer when out is null. Bit 1 of a
	 * flags value marks the column as absolute and bit 2 the row. A relative part is an offset
	 * added to the base column (base.line) or base row (base.end) and then wrapped into range, so
	 * a column offset of -3 from base column 2 becomes the last column.
	 */
	private static StringBuffer appendAreaReference(int flags1, int row1, int col1, int flags2, int row2, int col2, CellAddress base, StringBuffer out) {
		boolean covers = false;
		boolean full = true;

		if (out == null) {
			out = new StringBuffer();
		}

		if ((flags1 & 1) == 0) {
			col1 = (base.line + col1) % WorkbookModel.loadState;
			if (col1 < 0) {
				col1 += WorkbookModel.loadState;
			}
		}
		if ((flags2 & 1) == 0) {
			col2 = (base.line + col2) % WorkbookModel.loadState;
			if (col2 < 0) {
				col2 += WorkbookModel.loadState;
			}
		}
		if ((flags1 & 2) == 0) {
			row1 = (base.end + row1) % WorkbookModel.saveState;
			if (row1 < 0) {
				row1 += WorkbookModel.saveState;
			}
		}
		if ((flags2 & 2) == 0) {
			row2 = (base.end + row2) % WorkbookModel.saveState;
			if (row2 < 0) {
				row2 += WorkbookModel.saveState;
			}
		}

		// Whole rows print only row numbers, whole columns only column letters.
		if (col1 != 0 || col2 != WorkbookModel.loadState - 1) {
			// This test is reached only when the columns do not span from 0 to the last column.
			// When they do, covers stays false and only row numbers print, so a range over every
			// row and every column also prints as rows only.
			if (row1 == 0 && row2 == WorkbookModel.saveState - 1) {
				full = false;
				covers = true;
			} else {
				covers = true;
			}
		}

		// Each corner prints as an optional '$', column letters, an optional '$' and the row
		// number, with ':' between the corners. With all flags 0 and corners resolved to columns 0
		// and 2 and rows 0 and 4, the result is A1:C5.
		if (covers) {
			if ((flags1 & 1) != 0) {
				out.append('$');
			}
			appendColumnName(col1, out);
		}
		if (full) {
			if ((flags1 & 2) != 0) {
				out.append('$');
			}
			appendNumber(row1, out);
		}
		out.append(':');
		if (covers) {
			if ((flags2 & 1) != 0) {
				out.append('$');
			}
			appendColumnName(col2, out);
		}
		if (full) {
			if ((flags2 & 2) != 0) {
				out.append('$');
			}
			appendNumber(row2, out);
		}

		return out;
	}

	/**
	 * Formats one cell with the same flag bits and wrapping as appendAreaReference. With flags 0,
	 * base column 1, base row 4 and offsets col 2, row -1, the result is D4. With flags 3, col 2
	 * and row 4 are used as given and produce $C$5.
	 */
	private static StringBuffer appendRelativeReference(int flags, int row, int col, CellAddress base, StringBuffer out) {
		boolean covers = (flags & 1) == 0;
		boolean full = (flags & 2) == 0;

		if (out == null) {
			out = new StringBuffer();
		}

		if (covers) {
			col = (base.line + col) % WorkbookModel.loadState;
			if (col < 0) {
				col += WorkbookModel.loadState;
			}
		} else {
			out.append('$');
		}
		appendColumnName(col, out);

		if (full) {
			row = (base.end + row) % WorkbookModel.saveState;
			if (row < 0) {
				row += WorkbookModel.saveState;
			}
		} else {
			out.append('$');
		}
		appendNumber(row, out);

		return out;
	}

	/**
	 * Inserts the pending leading whitespace at the start of out and uses it up: top counts CR LF
	 * pairs and left counts spaces. Any pending line break zeroes left, so with top 1 and left 2
	 * the text gains a single line break and no spaces.
	 */
	private static StringBuffer appendLeadingSpaces(Counters tempCounters, StringBuffer out) {
		while (tempCounters.top > 0) {
			out.insert(0, '\r');
			out.insert(1, '\n');
			tempCounters.left = 0;
			tempCounters.top--;
		}

		while (tempCounters.left > 0) {
			out.insert(0, ' ');
			tempCounters.left--;
		}

		return out;
	}

	private static StringBuffer insertSpacesAt(Counters tempCounters, StringBuffer out, int pos) {
		while (tempCounters.width > 0) {
			out.insert(pos, '\r');
			out.insert(pos + 1, '\n');
			tempCounters.right = 0;
			tempCounters.width--;
		}

		while (tempCounters.right > 0) {
			out.insert(pos, ' ');
			tempCounters.right--;
		}

		return out;
	}

	/**
	 * Same pattern using height line breaks and bottom spaces (seq 5 and 4), used for the
	 * whitespace placed before a closing parenthesis.
	 */
	private static StringBuffer insertLineBreaksAt(Counters tempCounters, StringBuffer out, int pos) {
		while (tempCounters.height > 0) {
			out.insert(pos, '\r');
			out.insert(pos + 1, '\n');
			tempCounters.bottom = 0;
			tempCounters.height--;
		}

		while (tempCounters.bottom > 0) {
			out.insert(pos, ' ');
			tempCounters.bottom--;
		}

		return out;
	}

	/**
	 * Builds the text of a name token. A refIndex of -1 means a name on the current sheet.
	 * Otherwise fillRange loads the scratch objects, and configTemp.enabled decides whether the
	 * names come from source or from configTemp's labels and values.
	 */
	private static StringBuffer appendNameReference(DocumentSource source, int refIndex, int nameIndex) {
		StringBuffer out = new StringBuffer();
		String docName = null;
		String sheetName = null;
		String entryName;

		if (refIndex == -1) {
			sheetName = source.getCurrentSheetName();
			entryName = source.getStringAt(nameIndex);
		} else {
			source.fillRange(refIndex, tripleTemp, configTemp);

			if (configTemp.enabled) {
				docName = source.getFormatAt(nameIndex);
				sheetName = docName == null ? source.getCurrentSheetName() : null;
				entryName = source.getStringAt(nameIndex);
			} else {
				// A y of -2 takes each name's sheet index from configTemp.indexes; any other y is
				// itself the label index, and -1 means there is no sheet.
				if (tripleTemp.y == -2) {
					if (configTemp.indexes[nameIndex] != -1) {
						docName = configTemp.labels[configTemp.indexes[nameIndex]];
					} else {
						docName = null;
					}
				} else {
					if (tripleTemp.y != -1) {
						docName = configTemp.labels[tripleTemp.y];
					} else {
						docName = null;
					}
				}
				sheetName = configTemp.label;
				entryName = configTemp.values[nameIndex];
			}
		}

		// needsQuotes is true for every non-empty string when source.isReady(), so in this branch
		// a non-empty docName is always quoted, and "[0]" is written when only sheetName is set.
		if (source.isReady()) {
			if (docName != null || sheetName != null) {
				if (docName == null) {
					out.append("[0]");
				} else if (needsQuotes(docName, source)) {
					out.append('\'');
					out.append(docName);
					out.append('\'');
				} else {
					out.append(docName);
				}
			}

			out.append('!');
			out.append(entryName);
		} else {
			// The prefix is the one name that is set, or [sheetName]docName when both are set; the
			// pair is quoted as a whole when their concatenation needs quotes.
			if (sheetName == null) {
				if (needsQuotes(docName, source)) {
					out.append('\'');
					out.append(docName);
					out.append('\'');
				} else {
					out.append(docName);
				}
			} else if (docName == null) {
				if (needsQuotes(sheetName, source)) {
					out.append('\'');
					out.append(sheetName);
					out.append('\'');
				} else {
					out.append(sheetName);
				}
			} else if (needsQuotes(sheetName + docName, source)) {
				out.append('\'');
				out.append('[');
				out.append(sheetName);
				out.append(']');
				out.append(docName);
				out.append('\'');
			} else {
				out.append('[');
				out.append(sheetName);
				out.append(']');
				out.append(docName);
			}

			out.append('!');
			out.append(entryName);
		}

		return out;
	}

	/**
	 * Writes the book and sheet prefix from appendCellRef, then the cell address. In ready mode,
	 * prev marks where the prefix starts, and if the newly appended text is just the dayNames[5]
	 * text (both sheet indexes -1), the address is left off.
	 */
	private static StringBuffer appendExternalRange(DocumentSource source, int fileIndex, int flags, int row, int col, CellAddress base, StringBuffer out) {
		StringBuffer builder;
		int check;
		int prev;

		if (source.isReady()) {
			prev = out == null ? 0 : out.length();
			builder = appendCellRef(source, fileIndex, out);
			check = builder.length();
			if (endsWithMarker(builder, prev, check)) {
				return builder;
			} else {
				return appendRelativeReference(flags, row, col, base, builder);
			}

		} else {
			builder = appendCellRef(source, fileIndex, out);
		}

		builder = appendRelativeReference(flags, row, col, base, builder);

		return builder;
	}

	/**
	 * Area form of appendExternalRange, with the same check on the appended prefix before the
	 * address is written.
	 */
	private static StringBuffer appendExternalArea(DocumentSource source, int fileIndex, int flags1, int row1, int col1, int flags2, int row2, int col2, CellAddress base,
			StringBuffer out) {
		StringBuffer builder;
		int check;
		int prev;

		if (source.isReady()) {
			prev = out == null ? 0 : out.length();
			builder = appendCellRef(source, fileIndex, out);
			check = builder.length();
			if (endsWithMarker(builder, prev, check)) {
				return builder;
			} else {
				return appendAreaReference(flags1, row1, col1, flags2, row2, col2, base, builder);
			}
		} else {
			builder = appendCellRef(source, fileIndex, out);
		}

		builder = appendAreaReference(flags1, row1, col1, flags2, row2, col2, base, builder);

		return builder;
	}

	/**
	 * Writes the prefix followed by dayNames[5] in place of an address; in ready mode a prefix
	 * that already equals that text is returned unchanged, so it is not written twice.
	 */
	private static StringBuffer appendSheetRef(DocumentSource source, int fileIndex, StringBuffer out) {
		StringBuffer builder;
		int check;
		int prev;

		if (source.isReady()) {
			prev = out == null ? 0 : out.length();
			builder = appendCellRef(source, fileIndex, out);
			check = builder.length();
			if (endsWithMarker(builder, prev, check)) {
				return builder;
			}
		} else {
			builder = appendCellRef(source, fileIndex, out);
		}

		builder.append(LocaleFormatTables.dayNames[5]);

		return builder;
	}

	// Converts a zero-based column index to its letter name.
	public static void appendColumnName(int n, StringBuffer out) {
		// Values below 26 give one letter and 26 to 701 give two: 27 writes 'A' and leaves n at 1,
		// giving AB. From 702 on, the first of three letters comes from (n - 702) / 676 and n is
		// moved back into the two-letter range, so 702 gives AAA.
		while (n >= 26) {
			if (n < 702) {
				out.append((char) ('A' + (n / 26) - 1));
				n %= 26;
			} else {
				out.append((char) ('A' + ((n - 702) / 676)));
				n = (n - 702) % 676 + 26;
			}
		}
		out.append((char) ('A' + n));
	}

	private static void setSpacingCount(Counters counters, int index, int seq) {
		if (seq == 0) {
			counters.left = index;
		} else if (seq == 1) {
			counters.top = index;
		} else if (seq == 2) {
			counters.right = index;
		} else if (seq == 3) {
			counters.width = index;
		} else if (seq == 4) {
			counters.bottom = index;
		} else if (seq == 5) {
			counters.height = index;
		}
	}

	/**
	 * Writes a sheet qualifier ending in '!': an optional [index], the first sheet, and ':' plus
	 * the last sheet only when it differs. Quoting is decided before escaping; escaping runs when
	 * any part has a single or double quote, but it only doubles single quotes. Outside ready
	 * mode, with both sheets Sheet1 and no index, the output is Sheet1!.
	 */
	static void appendQualifiedRef(DocumentSource source, String index, String entry, String name, StringBuffer out) {
		boolean embedded = false;

		embedded = embedded || needsQuotes(name, source);
		embedded = embedded || needsQuotes(entry, source);
		embedded = embedded || needsQuotes(index, source);

		if (containsQuote(entry) || containsQuote(name) || containsQuote(index)) {
			entry = escapeSingleQuotes(entry);
			name = escapeSingleQuotes(name);
			index = escapeSingleQuotes(index);
		}

		if (embedded) {
			out.append('\'');
		}

		if (index != null) {
			out.append("[" + index + "]");
		}

		out.append(entry);
		if (!entry.equals(name)) {
			out.append(':');
			out.append(name);
		}

		if (embedded) {
			out.append('\'');
		}
		out.append('!');
	}

	/**
	 * Maps binary operator tokens 3 to 14 to their symbols; any other token gives EMPTY.
	 */
	private static String operatorText(int token) {
		String s;

		switch (token) {
		case 3:
			s = ADD_OP;
			break;
		case 4:
			s = SUB_OP;
			break;
		case 5:
			s = MUL_OP;
			break;
		case 6:
			s = DIV_OP;
			break;
		case 7:
			s = POW_OP;
			break;
		case 8:
			s = CONCAT_OP;
			break;
		case 9:
			s = LT_OP;
			break;
		case 10:
			s = LE_OP;
			break;
		case 11:
			s = EQ_OP;
			break;
		case 12:
			s = GE_OP;
			break;
		case 13:
			s = GT_OP;
			break;
		case 14:
			s = NE_OP;
			break;
		default:
			s = EMPTY;
			break;
		}

		return s;
	}

	// Rebuilds the formula text from its token stream using a stack of operands.
	public static synchronized void decompile(DocumentSource source, byte[] bytes, CellAddress base, StringBuffer out) {
		int len = bytes.length;
		int pos = 0;
		StringBufferStack workStack = new StringBufferStack();
		boolean failed = false;
		Counters tempCounters = new Counters();
		// Controls whether spacing attributes apply and whether a space follows each list
		// separator in function arguments.
		boolean spreadsheet = source.isReady();
		while ((pos < len) && !failed) {
			int opcode = bytes[pos++] & 0xFF;
			// Setting 0x20 whenever 0x40 is set merges the token class variants, so 0x24, 0x44 and
			// 0x64 all yield token 36.
			if ((opcode & 0x40) > 0) {
				opcode |= 0x20;
			}
			int token = opcode & 0x3F;

			switch (token) {
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14: {
				// The right operand was pushed last, so it is popped first; any pending whitespace
				// goes before the operator symbol.
				StringBuffer right = workStack.pop();
				workStack.push(workStack.pop().append(prefixWhitespace(tempCounters, operatorText(token))).append(right));
				break;
			}
			case 15:
			case 16:
			case 17: {
				// Tokens 15 to 17 join two operands with a space, the list separator or ':' taken
				// from whitespaceToken.
				StringBuffer right = workStack.pop();
				workStack.push(workStack.pop().append(appendLeadingSpaces(tempCounters, whitespaceToken(token))).append(right));
				break;
			}
			case 18: {
				StringBuffer out1 = workStack.pop();
				out1.insert(0, '+');
				workStack.push(appendLeadingSpaces(tempCounters, out1));
				break;
			}
			case 19: {
				StringBuffer out2 = workStack.pop();
				out2.insert(0, '-');
				workStack.push(appendLeadingSpaces(tempCounters, out2));
				break;
			}
			case 20:
				workStack.push(workStack.pop().append(prefixWhitespace(tempCounters, "%")));
				break;
			case 21: {
				StringBuffer inside = workStack.pop();
				inside.insert(0, '(');
				// Whitespace meant for before '(' goes in front of it, and whitespace meant for
				// before ')' goes at the end, just before ')' is appended.
				insertSpacesAt(tempCounters, inside, 0);
				insertLineBreaksAt(tempCounters, inside, inside.length());
				workStack.push(inside.append(')'));
				break;
			}
			case 22:
				workStack.push(prefixWhitespace(tempCounters, EMPTY));
				break;
			case 23: {
				// The length byte counts UTF-16 characters, so a 3-character literal takes 6
				// payload bytes; decodeStringLiteral also doubles any embedded double quotes.
				int cntd = (bytes[pos++] & 0xff) << 1;
				workStack.push(prefixWhitespace(tempCounters, '"' + decodeStringLiteral(bytes, pos, cntd) + '"'));
				pos += cntd;
				break;
			}
			case 25:
				// The flag byte at pos selects the case. 0x10 wraps the top operand in the
				// formatCache[4] name with parentheses and then resets the counters. 0x40 stores a
				// spacing count (next byte) under a seq (the byte after that), in ready mode only.
				// Otherwise a clear 0x01 bit ends parsing as failed. Every case skips 3 payload
				// bytes.
				if ((bytes[pos] & 0x10) != 0) {
					workStack.push(new String(LocaleFormatTables.formatCache[4]) + "(" + workStack.pop() + ")");
					tempCounters.reset();
				} else {
					if ((bytes[pos] & 0x40) != 0) {
						if (spreadsheet) {
							setSpacingCount(tempCounters, bytes[pos + 1], bytes[pos + 2]);
						}
					} else if ((bytes[pos] & 0x01) == 0) {
						failed = true;
					}
				}
				pos += 3;
				break;
			case 28:
				workStack.push(prefixWhitespace(tempCounters, separatorFor(bytes[pos++])));
				break;
			case 29:
				// A zero byte selects eraName and any other value selects monthName.
				workStack.push(prefixWhitespace(tempCounters, bytes[pos++] == 0x0 ? LocaleFormatTables.eraName : LocaleFormatTables.monthName));
				break;
			case 30:
				// Unsigned 16-bit integer literal taking 2 payload bytes.
				workStack.push(prefixWhitespace(tempCounters, Integer.toString(ByteUtils.readUnsignedShortBE(bytes, pos))));
				pos += 2;
				break;
			case 31: {
				StringBuffer numberBuilder = new StringBuffer();
				// Double literal read from 8 payload bytes and formatted by NumberFormatter.
				NumberFormatter.formatNumber(Double.longBitsToDouble(ByteUtils.readLongBE(bytes, pos)), numberBuilder);
				pos += 8;
				appendLeadingSpaces(tempCounters, numberBuilder);
				workStack.push(numberBuilder);
				break;
			}
			case 34: {
				// The payload is a 2-byte formatCache index for the function name and a 1-byte
				// argument count. Arguments are popped last first and each is inserted right after
				// '(', so with A then B on the stack and count 2 the text goes N(B, then N(,B,
				// then N(A,B. Outside ready mode a space follows each separator.
				int parmCount = ByteUtils.readShortBE(bytes, pos);
				int count = bytes[pos + 2];
				pos += 3;
				StringBuffer compiled = new StringBuffer();
				appendLeadingSpaces(tempCounters, compiled);
				compiled.append(LocaleFormatTables.formatCache[parmCount]);
				compiled.append('(');
				int f = compiled.length();
				for (int i = 0; i < count; i++) {
					if (i > 0) {
						compiled.insert(f, LocaleFormatTables.listSeparator);
						if (!spreadsheet) {
							compiled.insert(f + 1, ' ');
						}
					}
					compiled.insert(f, workStack.pop());
				}

				insertLineBreaksAt(tempCounters, compiled, compiled.length());

				compiled.append(')');
				workStack.push(compiled);
				break;
			}
			case 33: {
				// Same payload and argument handling as token 34.
				int parmCount = ByteUtils.readShortBE(bytes, pos);
				int count = bytes[pos + 2];
				pos += 3;
				StringBuffer compiled = new StringBuffer();
				appendLeadingSpaces(tempCounters, compiled);
				compiled.append(LocaleFormatTables.formatCache[parmCount]);
				compiled.append('(');
				int f = compiled.length();
				for (int i = 0; i < count; i++) {
					if (i > 0) {
						compiled.insert(f, LocaleFormatTables.listSeparator);
						if (!spreadsheet) {
							compiled.insert(f + 1, ' ');
						}
					}
					compiled.insert(f, workStack.pop());
				}

				insertLineBreaksAt(tempCounters, compiled, compiled.length());

				compiled.append(')');
				workStack.push(compiled);
				break;
			}
			case 35: {
				int parmCount = ByteUtils.readShortBE(bytes, pos);
				pos += 2;
				// Name text from source.getStringAt, selected by a 2-byte index.
				workStack.push(prefixWhitespace(tempCounters, source.getStringAt(parmCount)));
				break;
			}
			case 36:
			case 44: {
				// The payload is a flags byte, a 4-byte row and a 4-byte column, 9 bytes in all.
				StringBuffer ref = appendRelativeReference(bytes[pos], ByteUtils.readIntBE(bytes, pos + 1), ByteUtils.readIntBE(bytes, pos + 5), base, null);
				pos += 9;
				appendLeadingSpaces(tempCounters, ref);
				workStack.push(ref);
				break;
			}
			case 37:
			case 45: {
				// Two corners, each a flags byte, a row and a column: 18 bytes.
				StringBuffer ref = appendAreaReference(bytes[pos], ByteUtils.readIntBE(bytes, pos + 1), ByteUtils.readIntBE(bytes, pos + 5), bytes[pos + 9], ByteUtils.readIntBE(bytes,
						pos + 10), ByteUtils.readIntBE(bytes, pos + 14), base, null);

				pos += 18;

				appendLeadingSpaces(tempCounters, ref);
				workStack.push(ref);
				break;
			}
			case 42:
				// Tokens 42 and 43 write the dayNames[5] text and skip their 9- or 18-byte
				// reference payload without reading it.
				workStack.push(prefixWhitespace(tempCounters, LocaleFormatTables.dayNames[5]));
				pos += 9;
				break;
			case 43:
				workStack.push(prefixWhitespace(tempCounters, LocaleFormatTables.dayNames[5]));
				pos += 18;
				break;
			case 57: {
				// The payload is a 2-byte reference index, which appendNameReference treats as a
				// local name when it is -1, followed by a 2-byte name index.
				int parmCount = ByteUtils.readShortBE(bytes, pos);
				int count = ByteUtils.readShortBE(bytes, pos + 2);
				pos += 4;
				StringBuffer ref = appendNameReference(source, parmCount, count);
				appendLeadingSpaces(tempCounters, ref);
				workStack.push(ref);
				break;
			}
			case 58: {
				// The payload is a 2-byte reference index, a flags byte, a 4-byte row and a 4-byte
				// column: 11 bytes.
				int parmCount = ByteUtils.readShortBE(bytes, pos);
				int count = bytes[pos + 2] & 0xff;
				int ic2 = ByteUtils.readIntBE(bytes, pos + 3);
				int ic3 = ByteUtils.readIntBE(bytes, pos + 7);
				pos += 11;
				StringBuffer ref = appendExternalRange(source, parmCount, count, ic2, ic3, base, null);
				appendLeadingSpaces(tempCounters, ref);
				workStack.push(ref);
				break;
			}
			case 59: {
				// The payload is a 2-byte reference index followed by two corners of flags byte,
				// row and column: 20 bytes.
				int parmCount = ByteUtils.readShortBE(bytes, pos);
				int count = bytes[pos + 2] & 0xff;
				int ic2 = ByteUtils.readIntBE(bytes, pos + 3);
				int ic3 = ByteUtils.readIntBE(bytes, pos + 7);
				int ic4 = bytes[pos + 11] & 0xff;
				int ic5 = ByteUtils.readIntBE(bytes, pos + 12);
				int ic6 = ByteUtils.readIntBE(bytes, pos + 16);
				pos += 20;
				StringBuffer ref = appendExternalArea(source, parmCount, count, ic2, ic3, ic4, ic5, ic6, base, null);
				appendLeadingSpaces(tempCounters, ref);
				workStack.push(ref);
				break;
			}
			case 60: {
				// Only the reference index is read; the rest of the 11-byte payload (20 bytes for
				// token 61) is skipped.
				int parmCount = ByteUtils.readShortBE(bytes, pos);
				pos += 11;
				StringBuffer ref = appendSheetRef(source, parmCount, null);
				appendLeadingSpaces(tempCounters, ref);
				workStack.push(ref);
				break;
			}
			case 61: {
				int parmCount = ByteUtils.readShortBE(bytes, pos);
				pos += 20;
				StringBuffer ref = appendSheetRef(source, parmCount, null);
				appendLeadingSpaces(tempCounters, ref);
				workStack.push(ref);
				break;
			}
			default:
				// An unknown token stops the loop, and the result becomes '=' followed by
				// dayNames[1].
				failed = true;
				break;
			}
		}

		// Any buffers left below the top of the stack are ignored.
		out.setLength(0);
		out.append('=');
		if (!failed) {
			out.append(workStack.pop());
		} else {
			out.append(LocaleFormatTables.dayNames[1]);
		}
	}

	/**
	 * Builds the joining text for tokens 15 to 17; any other token gives an empty buffer.
	 */
	private static StringBuffer whitespaceToken(int token) {
		StringBuffer builder = new StringBuffer();

		switch (token) {
		case 16:
			builder.append(LocaleFormatTables.listSeparator);
			break;
		case 17:
			builder.append(':');
			break;
		case 15:
			builder.append(' ');
			break;
		}

		return builder;
	}

	/**
	 * Scratch objects that every fillRange call here overwrites; each caller reads them before the
	 * next fill.
	 */
	private static SheetRefEntry tripleTemp = new SheetRefEntry();
	private static ExternalBookRef configTemp = new ExternalBookRef();
	private static final String EQ_OP = "=";
	private static final String GT_OP = ">";
	private static final String LT_OP = "<";
	private static final String GE_OP = ">=";
	private static final String LE_OP = "<=";
	private static final String NE_OP = "<>";
	private static final String ADD_OP = "+";
	private static final String SUB_OP = "-";
	private static final String MUL_OP = "*";
	private static final String DIV_OP = "/";
	private static final String POW_OP = "^";
	private static final String CONCAT_OP = "&";
	private static final String EMPTY = "";

	/**
	 * Writes the book and sheet qualifier for a reference index; when both sheet indexes are -1,
	 * only the dayNames[5] text is written. With configTemp.enabled, sheet names come from source
	 * and there is no book part. Otherwise the labels come from configTemp, and the book is
	 * written as the number x in ready mode and as configTemp.label outside it.
	 */
	private static StringBuffer appendCellRef(DocumentSource source, int refIndex, StringBuffer out) {
		String bookName = null;
		if (out == null) {
			out = new StringBuffer();
		}

		source.fillRange(refIndex, tripleTemp, configTemp);

		if ((tripleTemp.y == -1) && (tripleTemp.z == -1)) {
			out.append(LocaleFormatTables.dayNames[5]);
			return out;
		}

		String firstSheet;
		String lastSheet;
		if (configTemp.enabled) {
			firstSheet = source.getNameAt(tripleTemp.y);
			lastSheet = source.getNameAt(tripleTemp.z);
		} else {
			firstSheet = configTemp.labels[tripleTemp.y];
			lastSheet = configTemp.labels[tripleTemp.z];
			if (source.isReady()) {
				bookName = Integer.toString(tripleTemp.x);
			} else {
				bookName = configTemp.label;
			}
		}

		appendQualifiedRef(source, bookName, firstSheet, lastSheet, out);

		return out;
	}

	// Appends the one-based row number.
	public static void appendNumber(int number, StringBuffer out) {
		// Each digit is inserted at the starting length, so it lands in front of the digits
		// written before it: 11 becomes 12, written as '2' and then '1' before it. An input of -1
		// becomes 0 and appends nothing.
		int i = out.length();
		number++;
		while (number > 0) {
			out.insert(i, (char) (number % 10 + '0'));
			number /= 10;
		}
	}

	/**
	 * True when s holds a single or double quote; null gives false.
	 */
	private static boolean containsQuote(String s) {
		boolean contains = false;
		int length;

		if (s != null) {
			length = s.length();
			for (int i = 0; i < length; i++) {
				char c = s.charAt(i);
				if ((c == '\'') || (c == '\"')) {
					contains = true;
					break;
				}
			}
		}

		return contains;
	}

	/**
	 * Returns v unchanged when no leading space or line break is pending, so no buffer is built.
	 */
	private static String prefixWhitespace(Counters counters, String v) {
		String r = null;

		if ((counters.left > 0) || (counters.top > 0)) {
			r = appendLeadingSpaces(counters, new StringBuffer(v)).toString();
		} else {
			r = v;
		}

		return r;
	}

	/**
	 * Doubles every single quote, so it's becomes it''s; i and length step past each inserted
	 * quote so it is not doubled again. null stays null.
	 */
	private static String escapeSingleQuotes(String s) {
		String value = null;
		if (s == null) {
			value = null;
		} else if (s.indexOf('\'') == -1) {
			value = s;
		} else {
			int length = s.length();
			StringBuffer escaped = new StringBuffer(s);

			for (int i = 0; i < length; i++) {
				if (escaped.charAt(i) == '\'') {
					escaped.insert(i, '\'');
					i++;
					length++;
				}
			}
			value = escaped.toString();
		}
		return value;
	}

	/**
	 * Reads len bytes as UTF-16BE, a charset every Java platform must support, and doubles each
	 * double quote; l_len starts at the character count and grows with each insertion, so the scan
	 * covers the whole widened text.
	 */
	private static String decodeStringLiteral(byte[] bytes, int start, int len) {
		String input;
		try {
			input = new String(bytes, start, len, UTF16_CHARSET);

			if (input.indexOf('\"') != -1) {
				StringBuffer markers = new StringBuffer(input);
				int l_len = len >> 1;

				for (int i = 0; i < l_len; i++) {

					if (markers.charAt(i) == '\"') {
						markers.insert(i, '\"');
						i++;
						l_len++;
					}
				}

				input = markers.toString();
			}
		} catch (UnsupportedEncodingException e) {
			input = EMPTY;
		}
		return input;
	}

	/**
	 * Maps a code byte to a dayNames entry; any code not listed falls back to index 1, the same
	 * entry that 42 gives.
	 */
	private static String separatorFor(int code) {
		String s;

		switch (code) {
		case 0:
			s = LocaleFormatTables.dayNames[3];
			break;
		case 7:
			s = LocaleFormatTables.dayNames[0];
			break;
		case 15:
			s = LocaleFormatTables.dayNames[6];
			break;
		case 23:
			s = LocaleFormatTables.dayNames[5];
			break;
		case 29:
			s = LocaleFormatTables.dayNames[2];
			break;
		case 36:
			s = LocaleFormatTables.dayNames[4];
			break;
		case 42:
			s = LocaleFormatTables.dayNames[1];
			break;
		default:
			s = LocaleFormatTables.dayNames[1];
			break;
		}

		return s;
	}

	private static String UTF16_CHARSET = "UTF-16BE";

	/**
	 * True only when the text appended between start and check has exactly the marker's length and
	 * matches it character by character.
	 */
	private static boolean endsWithMarker(StringBuffer builder, int start, int check) {
		boolean retval = false;

		String mrkr = LocaleFormatTables.dayNames[5];

		int mrkrlen = mrkr.length();

		if ((check - start) == mrkrlen) {
			for (int i = 0; i < mrkrlen; i++) {
				if (builder.charAt(start + i) != mrkr.charAt(i)) {
					return retval;
				}
			}
			retval = true;
		}
		return retval;
	}

	/**
	 * A null or empty string never needs quotes, and in ready mode every other string does.
	 * Outside ready mode, quotes are needed when the first character is '.', '/' or a digit, or
	 * when any character is below '.', '/', ':' through '@', '^', '`', or one of the listed
	 * characters from '{' upward. So Sheet 1 and 9A are quoted while Sheet1 is not.
	 */
	private static boolean needsQuotes(String d, DocumentSource source) {
		boolean check = true;
		if ((d == null) || (0 == d.length())) {
			return false;
		}

		if (!source.isReady()) {

			char c0 = d.charAt(0);

			if ((c0 >= '.') && (c0 <= '9')) {
				return check;
			}

			for (int i = 0, l = d.length(); i < l; i++) {
				char c = d.charAt(i);

				if ((c < '.') || (c == '/') || ((c >= ':') && (c <= '@')) || (c == '^') || (c == '`') || ((c >= '{') && ((c <= '\u00A0') || (c == '\u00A2') || (c == '\u00A3') || (c == '\u00A5') || (c == '\u00A6') || (c == '\u00A9') || (c == '\u00AB')
						|| (c == '\u00AC') || (c == '\u00AE') || (c == '\u00BB') || ((c >= '\u200C') && (c <= '\u206F'))))) {
					return check;
				}
			}

			return false;
		}

		return check;
	}
}
