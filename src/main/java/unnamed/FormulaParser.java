package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Compiles formula text into the token program that FormulaEngine runs and FormulaDecompiler
 * prints: operands and operators in postfix order, with references stored relative to the
 * formula's cell unless marked absolute with '$' (flag bit 1 for the column, bit 2 for the row),
 * functions looked up by their localized names in LocaleFormatTables.formatCache, sheets and
 * defined names through the DocumentSource. Precedence follows the spreadsheet: comparison,
 * then &amp;, + and -, * and /, ^, percent, unary sign, and the reference operators.
 */
public class FormulaParser {
    private char[] text;
    private int pos;
    private int end;
    private DocumentSource source;
    private int baseRow;
    private int baseCol;
    private int baseSheet;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private FormulaParser(DocumentSource source, char[] text, int start, int end, int row, int col, int sheet) {
        this.source = source;
        this.text = text;
        this.pos = start;
        this.end = end;
        this.baseRow = row;
        this.baseCol = col;
        this.baseSheet = sheet;
    }

    /**
     * Compiles the formula in text, which starts with '='. cell holds the formula's row in start,
     * column in end and sheet in line. On success state.result holds the program; otherwise
     * state.succeeded is false and state.start and state.end mark the text that failed.
     */
    public static boolean parseFormula(DocumentSource source, StringBuffer text, CellAddress cell, MatchState state) {
        char[] chars = text.toString().toCharArray();
        int start = chars.length > 0 && chars[0] == '=' ? 1 : 0;
        FormulaParser p = new FormulaParser(source, chars, start, chars.length, cell.start, cell.end, cell.line);
        try {
            p.skipSpaces();
            p.comparison();
            p.skipSpaces();
            if (p.pos < p.end) {
                throw new ParserException(-11);
            }
            state.result = p.out.toByteArray();
            state.succeeded = true;
            state.kind = 6;
            return true;
        } catch (RuntimeException e) {
            state.result = null;
            state.succeeded = false;
            state.start = Math.min(p.pos, chars.length);
            state.end = chars.length;
            return false;
        }
    }

    /** The same as parseFormula for a formula in the cell cell. */
    public static boolean parse(DocumentSource source, StringBuffer text, CellRef cell, MatchState state) {
        CellAddress at = new CellAddress();
        at.start = cell.row;
        at.end = cell.col;
        at.line = cell.sheet;
        return parseFormula(source, text, at, state);
    }

    /**
     * Reads a cell reference such as B12 or $B$12 from text[start, start + length). result gets
     * the row in end and the column in line; base is not changed. Returns false when the text is
     * not exactly one reference within the sheet's limits.
     */
    public static boolean parseReference(char[] text, int start, int length, CellAddress base, CellAddress result) {
        FormulaParser p = new FormulaParser(null, text, start, start + length, 0, 0, 0);
        int[] cell = p.cellReference();
        if (cell == null || p.pos != p.end) {
            return false;
        }
        result.end = cell[0];
        result.line = cell[1];
        result.access = cell[2];
        return true;
    }

    // ── Grammar ─────────────────────────────────────────────────────────────

    private void comparison() {
        concatenation();
        while (true) {
            skipSpaces();
            int op;
            if (match("<=")) {
                op = 0x0A;
            } else if (match(">=")) {
                op = 0x0C;
            } else if (match("<>")) {
                op = 0x0E;
            } else if (match("<")) {
                op = 0x09;
            } else if (match(">")) {
                op = 0x0D;
            } else if (match("=")) {
                op = 0x0B;
            } else {
                return;
            }
            concatenation();
            out.write(op);
        }
    }

    private void concatenation() {
        additive();
        while (true) {
            skipSpaces();
            if (!match("&")) {
                return;
            }
            additive();
            out.write(0x08);
        }
    }

    private void additive() {
        multiplicative();
        while (true) {
            skipSpaces();
            int op;
            if (match("+")) {
                op = 0x03;
            } else if (match("-")) {
                op = 0x04;
            } else {
                return;
            }
            multiplicative();
            out.write(op);
        }
    }

    private void multiplicative() {
        power();
        while (true) {
            skipSpaces();
            int op;
            if (match("*")) {
                op = 0x05;
            } else if (match("/")) {
                op = 0x06;
            } else {
                return;
            }
            power();
            out.write(op);
        }
    }

    private void power() {
        percent();
        while (true) {
            skipSpaces();
            if (!match("^")) {
                return;
            }
            percent();
            out.write(0x07);
        }
    }

    private void percent() {
        unary();
        while (true) {
            skipSpaces();
            if (!match("%")) {
                return;
            }
            out.write(0x14);
        }
    }

    private void unary() {
        skipSpaces();
        if (match("-")) {
            unary();
            out.write(0x13);
        } else if (match("+")) {
            unary();
            out.write(0x12);
        } else {
            range();
        }
    }

    /** A primary, then any ':' range joins of references. */
    private void range() {
        primary();
        while (pos < end && text[pos] == ':') {
            pos++;
            primary();
            out.write(0x11);
        }
    }

    private void primary() {
        skipSpaces();
        if (pos >= end) {
            throw new ParserException(-11);
        }
        char c = text[pos];
        if (c == '(') {
            pos++;
            comparison();
            skipSpaces();
            expect(')');
            out.write(0x15);
        } else if (c == '"') {
            string();
        } else if (c == '#') {
            error();
        } else if (Character.isDigit(c) || c == '.' && pos + 1 < end && Character.isDigit(text[pos + 1])) {
            if (!reference(null, -1)) {
                number();
            }
        } else if (c == '\'') {
            String sheet = quotedName();
            sheetReference(sheet);
        } else if (isNameStart(c) || c == '$') {
            identifier();
        } else {
            throw new ParserException(-11);
        }
    }

    private void string() {
        pos++;
        StringBuffer sb = new StringBuffer();
        while (true) {
            if (pos >= end) {
                throw new ParserException(-11);
            }
            char c = text[pos++];
            if (c == '"') {
                if (pos < end && text[pos] == '"') {
                    pos++;
                } else {
                    break;
                }
            }
            sb.append(c);
        }
        if (sb.length() > 255) {
            throw new ParserException(-11);
        }
        out.write(0x17);
        out.write(sb.length());
        for (int i = 0; i < sb.length(); i++) {
            out.write(sb.charAt(i) >> 8);
            out.write(sb.charAt(i) & 0xFF);
        }
    }

    private void error() {
        int[] codes = {7, 42, 29, 0, 36, 23, 15};
        for (int i = 0; i < 7; i++) {
            String name = LocaleFormatTables.dayNames[i];
            if (name != null && name.length() > 0 && matchIgnoreCase(name)) {
                out.write(0x1C);
                out.write(codes[i]);
                return;
            }
        }
        throw new ParserException(-11);
    }

    private void number() {
        int start = pos;
        while (pos < end && (Character.isDigit(text[pos]) || text[pos] == LocaleFormatTables.decimalSeparator || text[pos] == '.')) {
            pos++;
        }
        if (pos < end && (text[pos] == 'E' || text[pos] == 'e')) {
            int save = pos++;
            if (pos < end && (text[pos] == '+' || text[pos] == '-')) {
                pos++;
            }
            if (pos < end && Character.isDigit(text[pos])) {
                while (pos < end && Character.isDigit(text[pos])) {
                    pos++;
                }
            } else {
                pos = save;
            }
        }
        double v;
        try {
            v = Double.parseDouble(new String(text, start, pos - start).replace(LocaleFormatTables.decimalSeparator, '.'));
        } catch (NumberFormatException e) {
            throw new ParserException(-11);
        }
        if (v == Math.floor(v) && v >= 0 && v <= 65535) {
            out.write(0x1E);
            out.write(((int) v) >> 8);
            out.write(((int) v) & 0xFF);
        } else {
            long bits = Double.doubleToLongBits(v);
            out.write(0x1F);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) (bits >> shift) & 0xFF);
            }
        }
    }

    private void identifier() {
        int start = pos;
        if (reference(null, -1)) {
            return;
        }
        pos = start;
        while (pos < end && (isNameStart(text[pos]) || Character.isDigit(text[pos]) || text[pos] == '.')) {
            pos++;
        }
        String name = new String(text, start, pos - start);
        if (pos < end && (text[pos] == '!' || text[pos] == ':' && sheetRangeFollows())) {
            sheetReference(name);
            return;
        }
        skipSpaces();
        if (pos < end && text[pos] == '(') {
            function(name);
            return;
        }
        if (name.equalsIgnoreCase(LocaleFormatTables.monthName)) {
            out.write(0x1D);
            out.write(1);
            return;
        }
        if (name.equalsIgnoreCase(LocaleFormatTables.eraName)) {
            out.write(0x1D);
            out.write(0);
            return;
        }
        int index = source == null ? -1 : source.lookupCount(name, -1);
        if (index < 0) {
            throw new ParserException(-11);
        }
        out.write(0x23);
        out.write(index >> 8);
        out.write(index & 0xFF);
    }

    private void function(String name) {
        int id = -1;
        for (int i = 0; i < LocaleFormatTables.formatCache.length; i++) {
            char[] n = LocaleFormatTables.formatCache[i];
            if (n != null && new String(n).equalsIgnoreCase(name) && OpTable.signatures[i].handler != null) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            throw new ParserException(-26);
        }
        expect('(');
        int count = 0;
        skipSpaces();
        if (pos < end && text[pos] == ')') {
            pos++;
        } else {
            while (true) {
                skipSpaces();
                if (pos < end && (text[pos] == LocaleFormatTables.listSeparator || text[pos] == ')')) {
                    out.write(0x16);
                } else {
                    comparison();
                }
                count++;
                skipSpaces();
                if (pos < end && text[pos] == LocaleFormatTables.listSeparator) {
                    pos++;
                    continue;
                }
                expect(')');
                break;
            }
        }
        TextToken sig = OpTable.signatures[id];
        if (count < sig.start || count > sig.end) {
            throw new ParserException(-26);
        }
        out.write(0x22);
        out.write(id >> 8);
        out.write(id & 0xFF);
        out.write(count);
    }

    /** A reference after "Sheet!" or "Sheet1:Sheet3!". */
    private void sheetReference(String first) {
        String last = first;
        if (pos < end && text[pos] == ':') {
            pos++;
            last = text[pos] == '\'' ? quotedName() : word();
        }
        expect('!');
        int firstIndex = source == null ? -1 : source.lookupIndex(first, -1);
        int lastIndex = source == null ? -1 : source.lookupIndex(last, -1);
        if (firstIndex < 0 || lastIndex < 0) {
            throw new ParserException(-11);
        }
        int link = source.computeOffset(firstIndex, lastIndex, -1);
        if (!reference(null, link)) {
            throw new ParserException(-11);
        }
    }

    private String quotedName() {
        pos++;
        StringBuffer sb = new StringBuffer();
        while (true) {
            if (pos >= end) {
                throw new ParserException(-11);
            }
            char c = text[pos++];
            if (c == '\'') {
                if (pos < end && text[pos] == '\'') {
                    pos++;
                } else {
                    break;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** True when ":Last!" at pos names the last sheet of a multi-sheet reference; pos is kept. */
    private boolean sheetRangeFollows() {
        int save = pos++;
        String last = pos < end && text[pos] == '\'' ? quotedName() : word();
        boolean found = last.length() > 0 && pos < end && text[pos] == '!';
        pos = save;
        return found;
    }

    private String word() {
        int start = pos;
        while (pos < end && (isNameStart(text[pos]) || Character.isDigit(text[pos]) || text[pos] == '.')) {
            pos++;
        }
        return new String(text, start, pos - start);
    }

    /**
     * Writes a cell, area, whole-column or whole-row reference at pos, with the sheet link when
     * link is not -1. Returns false, leaving pos, when no reference starts here.
     */
    private boolean reference(Object unused, int link) {
        int start = pos;
        int[] a = cellReference();
        if (a == null) {
            pos = start;
            a = lineReference();
            if (a == null) {
                pos = start;
                return false;
            }
        }
        int[] b = null;
        if (pos < end && text[pos] == ':') {
            int save = pos++;
            b = a[3] == 0 ? cellReference() : a[3] == 1 ? columnOnly() : rowOnly();
            if (b != null && a[3] == 1) {
                b[0] = WorkbookModel.saveState - 1;
            } else if (b != null && a[3] == 2) {
                b[1] = WorkbookModel.loadState - 1;
            }
            if (b == null) {
                pos = save;
                if (a[3] != 0) {
                    pos = start;
                    return false;
                }
            }
        } else if (a[3] != 0) {
            pos = start;
            return false;
        }
        // A name such as SUM or LOG10 followed by '(' is a function, not a cell.
        if (pos < end && (isNameStart(text[pos]) || text[pos] == '(' || Character.isDigit(text[pos]))) {
            pos = start;
            return false;
        }
        if (b == null) {
            out.write(link == -1 ? 0x24 : 0x3A);
            writeLink(link);
            writeCell(a);
        } else {
            out.write(link == -1 ? 0x25 : 0x3B);
            writeLink(link);
            int[] lo = {Math.min(a[0], b[0]), Math.min(a[1], b[1]), a[0] <= b[0] ? a[2] & 2 | (a[1] <= b[1] ? a[2] & 1 : b[2] & 1) : b[2] & 2 | (a[1] <= b[1] ? a[2] & 1 : b[2] & 1)};
            int[] hi = {Math.max(a[0], b[0]), Math.max(a[1], b[1]), a[0] <= b[0] ? b[2] & 2 | (a[1] <= b[1] ? b[2] & 1 : a[2] & 1) : a[2] & 2 | (a[1] <= b[1] ? b[2] & 1 : a[2] & 1)};
            writeCell(lo);
            writeCell(hi);
        }
        return true;
    }

    private void writeLink(int link) {
        if (link != -1) {
            out.write(link >> 8);
            out.write(link & 0xFF);
        }
    }

    private void writeCell(int[] cell) {
        int flags = cell[2];
        int row = (flags & 2) != 0 ? cell[0] : cell[0] - baseRow;
        int col = (flags & 1) != 0 ? cell[1] : cell[1] - baseCol;
        out.write(flags);
        writeInt(row);
        writeInt(col);
    }

    private void writeInt(int v) {
        out.write(v >>> 24);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    /** {row, column, flags, 0} of a cell reference like $B$12, or null. */
    private int[] cellReference() {
        int flags = 0;
        if (pos < end && text[pos] == '$') {
            flags |= 1;
            pos++;
        }
        int col = letters();
        if (col < 0) {
            return null;
        }
        if (pos < end && text[pos] == '$') {
            flags |= 2;
            pos++;
        }
        int row = digits();
        if (row < 1 || row > WorkbookModel.saveState || col >= WorkbookModel.loadState) {
            return null;
        }
        return new int[] {row - 1, col, flags, 0};
    }

    /** The first half of A:C (kind 1) or 3:5 (kind 2). */
    private int[] lineReference() {
        int save = pos;
        int[] c = columnOnly();
        if (c != null && pos < end && text[pos] == ':') {
            return c;
        }
        pos = save;
        int[] r = rowOnly();
        if (r != null && pos < end && text[pos] == ':') {
            return r;
        }
        return null;
    }

    private int[] columnOnly() {
        int flags = 2;
        if (pos < end && text[pos] == '$') {
            flags |= 1;
            pos++;
        }
        int col = letters();
        if (col < 0 || col >= WorkbookModel.loadState || pos < end && Character.isDigit(text[pos])) {
            return null;
        }
        return new int[] {0, col, flags, 1};
    }

    private int[] rowOnly() {
        int flags = 1;
        if (pos < end && text[pos] == '$') {
            flags |= 2;
            pos++;
        }
        int row = digits();
        if (row < 1 || row > WorkbookModel.saveState) {
            return null;
        }
        return new int[] {row - 1, 0, flags, 2};
    }

    /** The column of one to three letters at pos, or -1. Whole-line ends take the sheet's far edge. */
    private int letters() {
        int col = 0;
        int n = 0;
        while (pos < end && n < 3 && Character.toUpperCase(text[pos]) >= 'A' && Character.toUpperCase(text[pos]) <= 'Z'
                && text[pos] < 128) {
            col = col * 26 + (Character.toUpperCase(text[pos]) - 'A' + 1);
            pos++;
            n++;
        }
        return n == 0 ? -1 : col - 1;
    }

    private int digits() {
        long v = 0;
        int n = 0;
        while (pos < end && text[pos] >= '0' && text[pos] <= '9' && n < 8) {
            v = v * 10 + (text[pos] - '0');
            pos++;
            n++;
        }
        return n == 0 ? -1 : (int) v;
    }

    // ── Lexing helpers ─────────────────────────────────────────────────────

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_' || c == '\\';
    }

    private void skipSpaces() {
        while (pos < end && (text[pos] == ' ' || text[pos] == '\n' || text[pos] == '\r' || text[pos] == '\t')) {
            pos++;
        }
    }

    private boolean match(String s) {
        if (pos + s.length() > end) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (text[pos + i] != s.charAt(i)) {
                return false;
            }
        }
        pos += s.length();
        return true;
    }

    private boolean matchIgnoreCase(String s) {
        if (pos + s.length() > end || !new String(text, pos, s.length()).equalsIgnoreCase(s)) {
            return false;
        }
        pos += s.length();
        return true;
    }

    private void expect(char c) {
        if (pos >= end || text[pos] != c) {
            throw new ParserException(-11);
        }
        pos++;
    }
}
