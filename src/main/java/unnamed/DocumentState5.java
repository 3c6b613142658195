/*
 * Holds a name plus fifteen BitTable and fourteen RunStyle values. Each table and style is its own
 * object, allocated in the constructor. mergeFrom folds another instance into this one field by
 * field, pairing each field with the same-named field of the other. BitTables merge through
 * mergeFrom and RunStyles through mergeAndMark with true. The name takes no part in merging.
 */
package unnamed;

/**
 * A table style: the shape properties and text style of each table part (banded rows and columns,
 * first and last rows and columns, the four corner cells and the whole table) and the table
 * background. Every BitTable and RunStyle is created in the constructor, so they are never
 * null on this object. name starts out null.
 */
public class DocumentState5 {
    /**
     * mergeFrom never reads or writes name, so a merged instance keeps its own name.
     */
    public String name;
    /**
     * The fields are public and can be reassigned, so the constructor's non-null guarantee holds
     * only until some caller stores null into one.
     */
    public BitTable margins;
    public BitTable header;
    public BitTable borders;
    public BitTable footer;
    public BitTable colors;
    public BitTable lines;
    public BitTable styles;
    public BitTable tables;
    public BitTable images;
    public BitTable comments;
    public BitTable notes;
    public BitTable shapes;
    public BitTable links;
    public BitTable bookmarks;
    public BitTable bits15;
    /**
     * The RunStyle fields below are merged with mergeAndMark(..., true), not with mergeFrom like
     * the BitTables above.
     */
    public RunStyle pageBreak;
    public RunStyle wrap;
    public RunStyle keepTogether;
    public RunStyle hidden;
    public RunStyle italic;
    public RunStyle underline;
    public RunStyle strike;
    public RunStyle superscript;
    public RunStyle subscript;
    public RunStyle frozen;
    public RunStyle readOnlyFlag;
    public RunStyle protectedFlag;
    public RunStyle autoFit;
    public RunStyle style14;

    /**
     * A field added to this class needs a line here and a matching line in mergeFrom; otherwise it
     * stays null or is skipped when merging.
     */
    public DocumentState5() {
        margins = new BitTable();
        header = new BitTable();
        borders = new BitTable();
        footer = new BitTable();
        colors = new BitTable();
        lines = new BitTable();
        styles = new BitTable();
        tables = new BitTable();
        images = new BitTable();
        comments = new BitTable();
        notes = new BitTable();
        shapes = new BitTable();
        links = new BitTable();
        bookmarks = new BitTable();
        bits15 = new BitTable();
        pageBreak = new RunStyle();
        wrap = new RunStyle();
        keepTogether = new RunStyle();
        hidden = new RunStyle();
        italic = new RunStyle();
        underline = new RunStyle();
        strike = new RunStyle();
        superscript = new RunStyle();
        subscript = new RunStyle();
        frozen = new RunStyle();
        readOnlyFlag = new RunStyle();
        protectedFlag = new RunStyle();
        autoFit = new RunStyle();
        style14 = new RunStyle();
    }

    /**
     * other and each of its fields are dereferenced, so a null argument or a nulled field throws
     * NullPointerException partway through. Fields merged before that point are already changed.
     */
    public void mergeFrom(DocumentState5 other) {
        margins.mergeFrom(other.margins);
        header.mergeFrom(other.header);
        borders.mergeFrom(other.borders);
        footer.mergeFrom(other.footer);
        colors.mergeFrom(other.colors);
        lines.mergeFrom(other.lines);
        styles.mergeFrom(other.styles);
        tables.mergeFrom(other.tables);
        images.mergeFrom(other.images);
        comments.mergeFrom(other.comments);
        notes.mergeFrom(other.notes);
        shapes.mergeFrom(other.shapes);
        links.mergeFrom(other.links);
        bookmarks.mergeFrom(other.bookmarks);
        bits15.mergeFrom(other.bits15);
        pageBreak.mergeAndMark(other.pageBreak, true);
        wrap.mergeAndMark(other.wrap, true);
        keepTogether.mergeAndMark(other.keepTogether, true);
        hidden.mergeAndMark(other.hidden, true);
        italic.mergeAndMark(other.italic, true);
        underline.mergeAndMark(other.underline, true);
        strike.mergeAndMark(other.strike, true);
        superscript.mergeAndMark(other.superscript, true);
        subscript.mergeAndMark(other.subscript, true);
        frozen.mergeAndMark(other.frozen, true);
        readOnlyFlag.mergeAndMark(other.readOnlyFlag, true);
        protectedFlag.mergeAndMark(other.protectedFlag, true);
        autoFit.mergeAndMark(other.autoFit, true);
        style14.mergeAndMark(other.style14, true);
    }
}
