/*
 * Turns cell values into display text according to their data type and an optional number-format
 * pattern. formatValue is the common path: it parses the pattern into the shared cellTable,
 * resolves a CharCategories style for the type, appends text to the output buffer and reports the
 * style's condition index through an EditState. formatField, formatRecord, formatRecordWithLimit
 * and format each wrap it with their own inputs and error handling. All working state lives in
 * static fields that each call overwrites: scratchAttributes, rowTable, cellTable, lineStarts and
 * the four cached styles. The cached styles are rebuilt whenever LocaleFormatTables.localeVersion
 * changes.
 */
package unnamed;

public class NumberFormatter extends FormatUtil {
    /**
     * Filled by cxt.applyFormat in formatRecord and formatRecordWithLimit. formatValue reads its
     * shade bit 0x20 when sharing, so that read sees whatever the last applyFormat call left.
     */
    private static CellFormatState scratchAttributes;
    private static CharCategories defaultStyle = new CharCategories();
    private static CharCategories boldStyle = new CharCategories();
    private static CharCategories italicStyle = new CharCategories();
    private static CharCategories boldItalicStyle = new CharCategories();
    /**
     * The localeVersion the four cached styles were built for; the static block builds them at
     * once and records it.
     */
    private static int cachedVersion;

    static {
        NumberFormatter.scratchAttributes = new CellFormatState();
        NumberFormatter.cachedVersion = -1;
        initStyles();
    }

    // Picks the shared style variant matching whether the value has whole and/or fractional digits.
    private static CharCategories pickStyle(final double value, final CharCategories baseStyle) {
        int tmp = 0;
        // Whole and fractional parts come from the base style's flags or from the value itself.
        // With neither flag set, 2.5 has both (boldItalicStyle), 0.25 only a fraction
        // (italicStyle), 3.0 only a whole part (boldStyle), and 0.0 neither, which falls back to
        // defaultStyle.
        final boolean hasWhole = baseStyle.hasIntPart || value >= 1.0;
        final boolean hasFraction = baseStyle.hasFracPart || value != (int) value;

        // The styles are rebuilt before choosing, so a locale change since the last call takes
        // effect.
        if (LocaleFormatTables.localeVersion != NumberFormatter.cachedVersion) {
            initStyles();
        }

        CharCategories result;
        if (hasWhole && hasFraction) {
            result = NumberFormatter.boldItalicStyle;
        } else if (hasWhole) {
            result = NumberFormatter.boldStyle;
        } else if (hasFraction) {
            result = NumberFormatter.italicStyle;
        } else {
            result = null;
        }

        if (result == null) {
            result = NumberFormatter.defaultStyle;
        } else {
            // The chosen style is a shared static object, so these flag changes stay for every
            // later caller. Bits 16-19 are cleared, and when the base has bit 0x800000 with
            // category 5 or 7, that category is copied in; 5 becomes 0x50000.
            final CharCategories categories = result;
            categories.flags &= 0xFFF0FFFF;
            if ((baseStyle.flags & 0x800000) != 0x0) {
                tmp = CharCategories.categoryOf(baseStyle.flags);
                switch (tmp) {
                    case 5:
                    case 7: {
                        result.flags = ((tmp << 16) | result.flags);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Types 2 and 5 use plainStyle of the parsed pattern and type 3 uses numericStyle with the
     * value; any other type yields null.
     */
    protected static CharCategories resolveStyle(final QuadBuffer quadBuffer, final int dataType, final double numericValue) {
        CharCategories result = null;
        switch (dataType) {
            case 2:
            case 5: {
                result = plainStyle(quadBuffer);
                break;
            }
            case 3: {
                result = numericStyle(quadBuffer, numericValue);
                break;
            }
        }
        return result;
    }

    /**
     * Loads a pattern into slot 0 of a temporary QuadBuffer for each cached style. The patterns
     * are UTF16_CHARSET for defaultStyle, dayChars for boldStyle, monthChars for italicStyle, and
     * both joined by a space for boldItalicStyle. The locale version is recorded last.
     */
    private static void initStyles() {
        final QuadBuffer quadBuffer = new QuadBuffer();
        quadBuffer.slots[0] = NumberFormatter.defaultStyle;
        loadFormatInto(UTF16_CHARSET, quadBuffer);
        quadBuffer.slots[0] = NumberFormatter.boldStyle;
        loadFormatInto(LocaleFormatTables.dayChars, quadBuffer);
        quadBuffer.slots[0] = NumberFormatter.italicStyle;
        loadFormatInto(LocaleFormatTables.monthChars, quadBuffer);
        final String buf = String.valueOf(new String(LocaleFormatTables.dayChars)) + " " + new String(LocaleFormatTables.monthChars);
        quadBuffer.slots[0] = NumberFormatter.boldItalicStyle;
        loadFormatInto(buf.toCharArray(), quadBuffer);
        NumberFormatter.cachedVersion = LocaleFormatTables.localeVersion;
    }

    /**
     * Formats with defaultStyle through the shared lineStarts table, then passes that table to
     * appendFormatted together with buff.
     */
    public static void formatNumber(final double val, final StringBuffer buff) {
        formatWithStyle(val, NumberFormatter.defaultStyle, true, FormatUtil.lineStarts);
        appendFormatted(FormatUtil.lineStarts, buff, -1, (RenderSink) null);
    }

    /**
     * Any Throwable leaves outBuffer empty. When editState is given and is no longer selected
     * afterwards, the text is replaced by "#####"; formatValue clears selected for a type-3 value
     * whose style is not numeric.
     */
    static void formatField(final FormulaContext cxt, final int dataType, final double numericValue, final char[] format, final StringBuffer outBuffer, final EditState editState) {
        try {
            formatValue(cxt, dataType, numericValue, format, outBuffer, false, -1, null, editState);
            if (editState != null && !editState.selected) {
                outBuffer.setLength(0);
                outBuffer.append("#####");
            }
        } catch (final Throwable t) {
            outBuffer.setLength(0);
        }
    }

    /**
     * Clears rowTable, outBuffer and editState first, so nothing from an earlier call survives.
     * Without a pattern the style stays null, and each type takes its unstyled branch.
     */
    private static void formatValue(final FormulaContext cxt, final int dataType, final double numericValue, final char[] format, final StringBuffer outBuffer, final boolean forSharing, final int targetWidth, final RenderSink target, final EditState editState) {
        CharCategories style = null;
        NumberFormatter.rowTable.setLength(0);
        outBuffer.setLength(0);
        if (editState != null) {
            editState.reset();
        }
        if (format != null) {
            loadFormatInto(parseFormatString(format), NumberFormatter.cellTable);
            style = resolveStyle(NumberFormatter.cellTable, dataType, numericValue);
        }
        switch (dataType) {
            case 2: {
                // Type 2 text is cxt.getName of the value used as an index. It goes through the
                // style only when not sharing and the style is not isFormatted.
                if (!forSharing && style != null && !style.isFormatted) {
                    NumberFormatter.rowTable.append(cxt.getName((int) numericValue));
                    formatStringWithStyle(NumberFormatter.rowTable, style, outBuffer, editState);
                } else {
                    outBuffer.append(cxt.getName((int) numericValue));
                    // When sharing, an apostrophe is put in front if scratchAttributes.shade has
                    // bit 0x20.
                    if (forSharing && (NumberFormatter.scratchAttributes.shade & 0x20) != 0x0) {
                        outBuffer.insert(0, '\'');
                    }
                }
                break;
            }
            case 3: {
                // Sharing always produces a number by falling back to defaultStyle. Outside
                // sharing, a type-3 value without a numeric style appends nothing and clears
                // editState.selected.
                if ((style == null || !style.isNumeric) && forSharing) {
                    style = NumberFormatter.defaultStyle;
                }
                if (style != null && style.isNumeric) {
                    // Only the sharing path adapts the style to the value through pickStyle.
                    if (forSharing && (style.hasIntPart || style.hasFracPart)) {
                        formatNumberWithStyle(numericValue, pickStyle(numericValue, style), outBuffer, editState, forSharing, targetWidth, target);
                    } else {
                        formatNumberWithStyle(numericValue, style, outBuffer, editState, forSharing, targetWidth, target);
                    }
                } else if (editState != null) {
                    editState.selected = false;
                }
                break;
            }
            case 4: {
                // Type 4 maps the value's integer part to a LocaleFormatTables.dayNames entry
                // through lookupLabel.
                outBuffer.append(lookupLabel((int) numericValue));
                break;
            }
            case 5: {
                if (!forSharing && style != null && !style.isFormatted) {
                    // Type 5 gives eraName for 0.0 and monthName for any other value.
                    NumberFormatter.rowTable.append(numericValue == 0.0 ? LocaleFormatTables.eraName : LocaleFormatTables.monthName);
                    formatStringWithStyle(NumberFormatter.rowTable, style, outBuffer, editState);
                } else {
                    outBuffer.append(numericValue == 0.0 ? LocaleFormatTables.eraName : LocaleFormatTables.monthName);
                }
                break;
            }
        }
        if (editState != null) {
            // Integer.MIN_VALUE means no condition. A positive index goes into editState.row as it
            // is, while zero or a negative index is passed through cxt: -3 gives cxt.getCode(2).
            if (style != null && style.conditionIndex != Integer.MIN_VALUE) {
                editState.dirty = true;
                if (style.conditionIndex > 0) {
                    editState.row = style.conditionIndex;
                } else {
                    editState.row = cxt.getCode(-style.conditionIndex - 1);
                }
            } else {
                editState.dirty = false;
            }
        }
    }

    /**
     * Formula cells are rendered as text from the bytes at formulaIndex, with a span built from
     * the cell's sheet, row and col. Other cells are formatted for sharing, with value types 1 and
     * 4 getting no pattern. Any Throwable leaves outBuffer empty.
     */
    static void formatRecord(final FormulaContext cxt, final CellRef cell, final StringBuffer outBuffer) {
        char[] format = null;
        try {
            if (cell.formulaIndex != -1) {
                final CellAddress span = new CellAddress();
                span.start = cell.sheet;
                span.end = cell.row;
                span.line = cell.col;
                FormulaDecompiler.decompile(cxt, cxt.getBytesAt(cell.formulaIndex), span, outBuffer);
            } else {
                if (cell.valueType != 1 && cell.valueType != 4) {
                    // applyFormat fills the shared scratchAttributes, whose right field selects
                    // the pattern characters.
                    cxt.applyFormat(cell.styleIndex, NumberFormatter.scratchAttributes);
                    format = cxt.getChars(NumberFormatter.scratchAttributes.right);
                }
                formatValue(cxt, cell.valueType, cell.numericValue, format, outBuffer, true, -1, null, null);
            }
        } catch (final Throwable t) {
            outBuffer.setLength(0);
        }
    }

    /**
     * Looks up the pattern the same way as formatRecord but formats for display: it does not
     * share, and passes row as formatValue's targetWidth along with target and editState. With
     * truncate set, text beyond 1024 characters is cut. On any Throwable the text is emptied and
     * editState.selected is cleared.
     */
    public static void formatRecordWithLimit(final FormulaContext cxt, final CellRef celSource, final StringBuffer outBuffer, final int row, final RenderSink target, final boolean truncate, final EditState editState) {
        char[] format = null;
        try {
            if (celSource.valueType != 1 && celSource.valueType != 4) {
                cxt.applyFormat(celSource.styleIndex, NumberFormatter.scratchAttributes);
                format = cxt.getChars(NumberFormatter.scratchAttributes.right);
            }
            formatValue(cxt, celSource.valueType, celSource.numericValue, format, outBuffer, false, row, target, editState);
            if (truncate && outBuffer.length() > 1024) {
                outBuffer.setLength(1024);
            }
        } catch (final Throwable t) {
            outBuffer.setLength(0);
            if (editState != null) {
                editState.selected = false;
            }
        }
    }

    /**
     * True only when text has the same length as UTF16_CHARSET and matchRange accepts its whole
     * range.
     */
    static boolean isKeyword(final char[] text) {
        return text.length == FormatUtil.UTF16_CHARSET.length && matchRange(text, 0, text.length, FormatUtil.UTF16_CHARSET);
    }

    /**
     * Maps codes 0, 7, 23, 29, 36 and 42 to dayNames entries 3, 0, 5, 2, 4 and 1; every other code
     * gets entry 6.
     */
    private static String lookupLabel(final int requestedDay) {
        String result = null;
        switch (requestedDay) {
            case 0: {
                result = LocaleFormatTables.dayNames[3];
                break;
            }
            case 7: {
                result = LocaleFormatTables.dayNames[0];
                break;
            }
            case 23: {
                result = LocaleFormatTables.dayNames[5];
                break;
            }
            case 29: {
                result = LocaleFormatTables.dayNames[2];
                break;
            }
            case 36: {
                result = LocaleFormatTables.dayNames[4];
                break;
            }
            case 42: {
                result = LocaleFormatTables.dayNames[1];
                break;
            }
            default: {
                result = LocaleFormatTables.dayNames[6];
                break;
            }
        }
        return result;
    }

    /** The pattern a chart formats its numbers with when it has none. */
    public static final char[] DEFAULT_PATTERN = FormatUtil.UTF16_CHARSET;

    /**
     * Formats a chart's number in format. A colour the format gives ([Red], [Color10]) sets
     * editState.dirty, with the colour as ARGB in editState.row, from the default palette.
     */
    public static void format(final double value, final char[] format, final StringBuffer outBuffer, final EditState editState, final int targetWidth, final RenderSink target) {
        // cxt is null here, which the type-3 path never uses when editState is null.
        formatValue(null, 3, value, format, outBuffer, false, targetWidth, target, null);
        if (editState != null) {
            editState.reset();
            // This relies on cellTable still holding the pattern formatValue just parsed, so it
            // must follow that call.
            final CharCategories style = format == null ? null : resolveStyle(NumberFormatter.cellTable, 3, value);
            editState.dirty = style != null && style.conditionIndex != Integer.MIN_VALUE;
            if (editState.dirty) {
                final int[] named = {8, 12, 15, 11, 14, 10, 9, 13};
                final int n = -style.conditionIndex - 1;
                // A positive condition index maps to palette index plus 7 (3 gives 10). Other
                // indexes select from named by -conditionIndex - 1 (-2 gives named[1] = 12), with
                // 8 used past the end of the table.
                final int index = style.conditionIndex > 0 ? style.conditionIndex + 7 : n < named.length ? named[n] : 8;
                final org.apache.poi.hssf.util.HSSFColor color = org.apache.poi.hssf.util.HSSFColor.getIndexHash().get(index);
                // An index missing from the palette leaves rgb at 0,0,0, giving 0xFF000000; a
                // triplet of 255,0,0 gives 0xFFFF0000.
                final short[] rgb = color != null ? color.getTriplet() : new short[3];
                editState.row = 0xFF000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2];
            }
        }
    }
}
