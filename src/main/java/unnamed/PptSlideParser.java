package unnamed;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFGroupShape;
import org.apache.poi.hslf.usermodel.HSLFMasterSheet;
import org.apache.poi.hslf.usermodel.HSLFNotes;
import org.apache.poi.hslf.usermodel.HSLFPictureData;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSheet;
import org.apache.poi.hslf.usermodel.HSLFSimpleShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.hslf.usermodel.HSLFTextRun;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.sl.usermodel.PaintStyle;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.sl.usermodel.TextParagraph;

/**
 * The binary (.ppt) presentation reader and writer. It reads the file through Apache POI's HSLF
 * into the same model the package reader fills: each slide's TextStyleInfo with its shapes,
 * title and body text in the outline story, other text in story 3, notes in story 1, each with
 * its run tables. The converter calls that save edits (text, formats, levels, slide order, new,
 * copied and removed slides) change the slide show, which putResource writes back.
 */
class PptSlideParser implements RenderingSurface {
    private String filePath;
    private String password;
    private HSLFSlideShow show;
    private DocumentSettings model;
    /** The model's slide ids and the slides they name, in the show's order. */
    private IntVector slideIds = new IntVector();
    private Vector slides = new Vector();
    private Vector pictures = new Vector();
    private Vector faces;
    /**
     * The title and body placeholders of the template a new slide copies (the model's
     * activeSheet): their ids name the shapes a new slide's text records write to.
     */
    static final int NEW_TITLE_ID = 0x7FFFFFF0;
    static final int NEW_BODY_ID = 0x7FFFFFF1;
    /** For each slide made by drawPolyline: its id, and its title and body shapes. */
    private IntVector newSlideIds = new IntVector();
    private Vector newSlideShapes = new Vector();

    @Override
    public synchronized int getFeatureLevel(int index) {
        HSLFPictureData data = picture(index);
        if (data == null) {
            return 8;
        }
        PictureData.PictureType type = data.getType();
        if (type == PictureData.PictureType.WMF) {
            return 1;
        } else if (type == PictureData.PictureType.EMF) {
            return 2;
        } else if (type == PictureData.PictureType.PNG) {
            return 5;
        } else if (type == PictureData.PictureType.JPEG) {
            return 3;
        } else if (type == PictureData.PictureType.DIB) {
            return 6;
        } else if (type == PictureData.PictureType.TIFF) {
            return 9;
        }
        return 8;
    }

    /** A new presentation with one empty title slide, saved at name and opened. */
    @Override
    public DocumentSettings createResource(String name, ProgressSmoother smoother) {
        try {
            HSLFSlideShow blank = new HSLFSlideShow();
            HSLFSlide slide = blank.createSlide();
            // An empty title and subtitle, which the text model fills (its new file strings).
            addPlaceholder(slide, Placeholder.CENTERED_TITLE, null);
            addPlaceholder(slide, Placeholder.SUBTITLE, null);
            OutputStream out = new FileOutputStream(name);
            blank.write(out);
            out.close();
            blank.close();
        } catch (Throwable t) {
            throw new LocalizedException(t);
        }
        return createNamedResource(name, null, smoother);
    }

    /**
     * Opens the file at name. An encrypted file needs its password: without one a cancelled
     * FlagException asks for it, a wrong one gives a flagged FlagException.
     */
    @Override
    public DocumentSettings createNamedResource(String name, String key, ProgressSmoother smoother) {
        this.filePath = name;
        this.password = key;
        try {
            InputStream in = new FileInputStream(name);
            try {
                Biff8EncryptionKey.setCurrentUserPassword(key);
                this.show = new HSLFSlideShow(in);
            } finally {
                Biff8EncryptionKey.setCurrentUserPassword(null);
                in.close();
            }
        } catch (EncryptedDocumentException e) {
            FlagException flag = new FlagException();
            if (key == null) {
                flag.cancel();
            } else {
                flag.setPasswordError();
            }
            flag.flag();
            throw flag;
        } catch (FlagException e) {
            throw e;
        } catch (Throwable t) {
            throw new LocalizedException(3003);
        }
        try {
            buildModel(smoother);
        } catch (NoPagesException e) {
            throw e;
        } catch (Throwable t) {
            throw new LocalizedException(t);
        }
        return this.model;
    }

    private void buildModel(ProgressSmoother smoother) {
        DocumentSettings m = new DocumentSettings();
        this.model = m;
        m.selectedIndex = 9;
        m.readOnly = true;
        if (FileUtils.isReadOnly(this.filePath)) {
            m.rowCount |= 4;
        }
        this.faces = m.history;
        m.listeners.addElement(new StringBuffer(32768));
        m.tags.addElement(new StringBuffer(32768));
        m.pages.addElement(new StringBuffer(32768));
        m.bookmarks.addElement(new StringBuffer(32768));
        IntVector[] starts = {m.titleAttr, m.subtitleAttr, m.authorAttr, m.keywordAttr, m.commentAttr, m.fontAttr, m.colorAttr,
            m.sizeAttr, m.styleAttr, m.pageSizeAttr, m.marginAttr, m.orientationAttr, m.headerAttr, m.footerAttr, m.linkAttr,
            m.noteAttr, m.imageAttr, m.chartAttr, m.tableAttr};
        for (int i = 0; i < starts.length; i++) {
            starts[i].add(0);
        }
        java.awt.Dimension size = this.show.getPageSize();
        m.columnCount = size.width * 8;
        m.rowHeight = size.height * 8;
        List masters = this.show.getSlideMasters();
        for (int i = 0; i < masters.size(); i++) {
            HSLFMasterSheet master = (HSLFMasterSheet) masters.get(i);
            TextStyleInfo style = new TextStyleInfo(true);
            style.id = master._getSheetNumber();
            readShapes(master, style, false);
            m.cachedItems.addElement(style);
        }
        List all = this.show.getSlides();
        if (smoother != null) {
            smoother.addStep(100.0F);
            smoother.setRange(Math.max(1, all.size()), 1);
        }
        for (int i = 0; i < all.size(); i++) {
            HSLFSlide slide = (HSLFSlide) all.get(i);
            TextStyleInfo style = new TextStyleInfo(true);
            style.id = slide._getSheetNumber();
            HSLFMasterSheet master = slide.getMasterSheet();
            style.parentId = master != null ? master._getSheetNumber() : 0;
            style.flags = slide.getFollowMasterObjects() ? 1 : 0;
            m.pendingItems.addElement(style);
            this.slideIds.add(style.id);
            this.slides.addElement(slide);
            int outlineStart = m.revision;
            int shapeTextStart = m.zoomLevel;
            readShapes(slide, style, true);
            if (m.revision == outlineStart) {
                writeParagraph(new String[] {""}, null, 0, -1, NOT_PLACEHOLDER_TITLE);
            }
            m.titleStream.writeInt(style.id);
            m.titleAttr.add(m.revision);
            // A slide's shape text has an entry only when it has text: the slide copy reads the
            // entry's last character.
            if (m.zoomLevel != shapeTextStart) {
                m.pageSizeStream.writeInt(style.id);
                m.pageSizeAttr.add(m.zoomLevel);
            }
            readNotes(slide, style);
            if (smoother != null && smoother.advanceTo(i + 1)) {
                break;
            }
        }
        if (all.size() == 0) {
            throw new NoPagesException();
        }
        // The closing paragraph mark and the ends of the run tables, as the package reader has them.
        appendChars(m.listeners, "\r", 0);
        m.titleAttr.add(m.revision);
        m.titleStream.writeInt(-16777216);
        m.subtitleAttr.add(m.revision);
        m.subtitleStream.writeInt(-16777216);
        m.subtitleStream.writeInt(0);
        m.subtitleStream.writeInt(0);
        m.authorAttr.add(m.revision);
        m.authorStream.writeShort(0);
        m.keywordAttr.add(m.revision);
        m.keywordStream.writeShort(0);
        m.commentAttr.add(m.revision);
        m.commentStream.writeShort(0);
        m.categoryAttr.add(m.revision);
        m.weightAttr.add(m.pageCount);
        m.gridAttr.add(m.zoomLevel);
        m.shapeAttr.add(m.selectionEnd);
        if (m.columnLayouts.length == 0) {
            HashSearch.findOrAddCellRange(m, new MarkedParagraphProps());
        }
        if (m.rowLayouts.length == 0) {
            HashSearch.findOrAddStyle(m, new RunStyle());
        }
        if (m.styleRuns.length == 0) {
            HashSearch.findOrAddRecord(m, new DataRecord());
        }
        m.activeSheet = newSlideTemplate(((HSLFSlide) all.get(0)).getMasterSheet());
    }

    /**
     * The template a new slide copies: a title (startSheet 1) and a body (startSheet 2)
     * placeholder where the master has them. It keeps no part of its own, so its styles come from
     * the level arrays (inactive).
     */
    private TextStyleInfo newSlideTemplate(HSLFMasterSheet master) {
        TextStyleInfo template = new TextStyleInfo(false);
        template.id = master != null ? master._getSheetNumber() : 0;
        template.entries.addElement(newSlidePlaceholder(master, Placeholder.TITLE, NEW_TITLE_ID, SlidePart.PH_KIND_TITLE, 1));
        template.entries.addElement(newSlidePlaceholder(master, Placeholder.BODY, NEW_BODY_ID, SlidePart.PH_KIND_BODY, 2));
        return template;
    }

    private SlideShapeRecord newSlidePlaceholder(HSLFMasterSheet master, Placeholder kind, int id, int flags, int startSheet) {
        SlideShapeRecord bits = new SlideShapeRecord();
        bits.slotCount = id;
        bits.flags = flags;
        bits.startSheet = startSheet;
        bits.rangeEnd = 1;
        bits.rangeStart |= 2;
        Rectangle2D anchor = placeholderAnchor(master, kind);
        bits.intCount = (int) Math.round(anchor.getX() * 8);
        bits.markCount = (int) Math.round(anchor.getY() * 8);
        bits.objCount = (int) Math.round((anchor.getX() + anchor.getWidth()) * 8);
        bits.lineCount = (int) Math.round((anchor.getY() + anchor.getHeight()) * 8);
        return bits;
    }

    /** Where the master puts a placeholder of this kind, or the usual title or body place. */
    private Rectangle2D placeholderAnchor(HSLFMasterSheet master, Placeholder kind) {
        if (master != null) {
            List shapes = master.getShapes();
            for (int i = 0; i < shapes.size(); i++) {
                HSLFShape shape = (HSLFShape) shapes.get(i);
                if (shape instanceof HSLFTextShape && ((HSLFTextShape) shape).getPlaceholder() == kind) {
                    return shape.getAnchor();
                }
            }
        }
        return kind == Placeholder.TITLE ? new Rectangle2D.Double(36, 21.6, 648, 90) : new Rectangle2D.Double(36, 126, 648, 356.4);
    }

    private static final int NOT_PLACEHOLDER_TITLE = 1;

    /** A sheet's shapes into style.entries, their text into the stories. */
    private void readShapes(HSLFSheet sheet, TextStyleInfo style, boolean isSlide) {
        List shapes = sheet.getShapes();
        for (int i = 0; i < shapes.size(); i++) {
            readShape((HSLFShape) shapes.get(i), null, style, isSlide);
        }
    }

    private void readShape(HSLFShape shape, BitTable group, TextStyleInfo style, boolean isSlide) {
        if (shape instanceof HSLFGroupShape) {
            List children = ((HSLFGroupShape) shape).getShapes();
            for (int i = 0; i < children.size(); i++) {
                readShape((HSLFShape) children.get(i), group, style, isSlide);
            }
            return;
        }
        boolean placeholder = shape.isPlaceholder();
        if (!isSlide && placeholder) {
            // A master's placeholders hold prompts, which the slides do not show.
            return;
        }
        BitTable bits = placeholder ? new SlideShapeRecord() : new BitTable();
        bits.slotCount = shape.getShapeId();
        bits.rangeEnd = shape.getShapeType() != null ? shape.getShapeType().nativeId : 1;
        Rectangle2D anchor = shape.getAnchor();
        bits.rangeStart |= 2;
        bits.intCount = (int) Math.round(anchor.getX() * 8);
        bits.markCount = (int) Math.round(anchor.getY() * 8);
        bits.objCount = (int) Math.round((anchor.getX() + anchor.getWidth()) * 8);
        bits.lineCount = (int) Math.round((anchor.getY() + anchor.getHeight()) * 8);
        if (shape instanceof HSLFSimpleShape && !(shape instanceof HSLFPictureShape)) {
            HSLFSimpleShape simple = (HSLFSimpleShape) shape;
            Color fill = simple.getFillColor();
            if (fill != null) {
                bits.setIntValue(5, fill.getRGB(), 0);
                bits.setIntValue(6, 134217733, 0);
                bits.setIntValue(13, 1048592, 0);
                bits.setIntValue(4, 0, 0);
            }
            Color line = simple.getLineColor();
            if (line != null) {
                bits.setIntValue(27, 524296, 0);
                bits.setIntValue(14, line.getRGB(), 0);
                bits.setIntValue(16, (int) Math.round(simple.getLineWidth() * 12700), 0);
                bits.setIntValue(25, 2, 0);
            }
        }
        if (shape instanceof HSLFPictureShape) {
            HSLFPictureData data = ((HSLFPictureShape) shape).getPictureData();
            if (data != null) {
                this.pictures.addElement(data);
                bits.rangeEnd = 75;
                bits.setIntValue(0, this.pictures.size(), 4);
            }
        }
        if (shape instanceof HSLFTextShape && isSlide) {
            HSLFTextShape text = (HSLFTextShape) shape;
            String raw = text.getRawText();
            // An empty placeholder keeps its empty paragraph in the outline, for text to go in.
            if (raw != null && (raw.length() > 0 || placeholder)) {
                int type = text.getTextParagraphs().isEmpty() ? text.getRunType() : ((HSLFTextParagraph) text.getTextParagraphs().get(0)).getRunType();
                Placeholder ph = text.getPlaceholder();
                if (ph == Placeholder.TITLE || ph == Placeholder.CENTERED_TITLE) {
                    type = 0;
                } else if (ph == Placeholder.BODY || ph == Placeholder.SUBTITLE || ph == Placeholder.CONTENT) {
                    type = 1;
                }
                boolean outline = type == 0 || type == 1 || type == 5 || type == 6 || type == 7 || type == 8;
                if (bits instanceof SlideShapeRecord) {
                    ((SlideShapeRecord) bits).flags = type == 0 || type == 6 ? SlidePart.PH_KIND_TITLE : SlidePart.PH_KIND_BODY;
                }
                readText(text, bits, outline ? 0 : 3, type);
            }
        }
        if (bits instanceof SlideShapeRecord) {
            style.records.addElement(bits);
        }
        style.entries.addElement(bits);
    }

    /** A text shape's paragraphs into story 0 (outline) or 3, and the record naming the shape. */
    private void readText(HSLFTextShape text, BitTable bits, int story, int type) {
        DocumentSettings m = this.model;
        List paragraphs = text.getTextParagraphs();
        for (int p = 0; p < paragraphs.size(); p++) {
            HSLFTextParagraph para = (HSLFTextParagraph) paragraphs.get(p);
            List runs = para.getTextRuns();
            String[] pieces = new String[Math.max(1, runs.size())];
            RunStyle[] formats = new RunStyle[pieces.length];
            pieces[0] = "";
            for (int r = 0; r < runs.size(); r++) {
                HSLFTextRun run = (HSLFTextRun) runs.get(r);
                pieces[r] = run.getRawText().replace('\n', '\u000b').replace("\r", "");
                formats[r] = runFormat(run);
            }
            writeParagraph(pieces, formats, story, bits.slotCount, paragraphFormat(para));
        }
        bits.rangeStart |= story == 0 ? 0x20 : 0x40;
        if (story == 0) {
            m.subtitleStream.writeInt(bits.slotCount);
            m.subtitleStream.writeInt(bits instanceof SlideShapeRecord ? ((SlideShapeRecord) bits).flags : SlidePart.NOT_PLACEHOLDER);
            m.subtitleStream.writeInt(0);
            m.subtitleAttr.add(m.revision);
        } else {
            m.marginStream.writeInt(bits.slotCount);
            m.marginAttr.add(m.zoomLevel);
        }
    }

    /** The notes of a slide into story 1, or an empty paragraph when it has none. */
    private void readNotes(HSLFSlide slide, TextStyleInfo style) {
        DocumentSettings m = this.model;
        HSLFNotes notes = slide.getNotes();
        int start = m.pageCount;
        if (notes != null) {
            List lists = notes.getTextParagraphs();
            for (int i = 0; i < lists.size(); i++) {
                List paragraphs = (List) lists.get(i);
                if (paragraphs.size() == 0 || ((HSLFTextParagraph) paragraphs.get(0)).getRunType() != 2) {
                    continue;
                }
                for (int p = 0; p < paragraphs.size(); p++) {
                    HSLFTextParagraph para = (HSLFTextParagraph) paragraphs.get(p);
                    String s = HSLFTextParagraph.getRawText(java.util.Collections.singletonList(para)).replace("\r", "").replace('\n', '\u000b');
                    int n = appendChars(m.tags, s + "\r", 1);
                    m.pageCount += n;
                    m.sizeStream.writeShort(HashSearch.findOrAddStyle(m, defaultRun()));
                    m.sizeAttr.add(m.sizeAttr.lastElement() + n);
                    m.styleStream.writeShort(HashSearch.findOrAddRecord(m, new DataRecord()));
                    m.styleAttr.add(m.styleAttr.lastElement() + n);
                    m.colorStream.writeShort(HashSearch.findOrAddCellRange(m, paragraphFormat(para)));
                    m.colorAttr.add(m.colorAttr.lastElement() + n);
                }
            }
        }
        if (m.pageCount > start) {
            style.notesSlideId = style.id;
            m.fontAttr.add(m.pageCount);
            m.fontStream.writeInt(style.id);
        } else {
            appendChars(m.tags, "\r", 1);
            m.pageCount++;
            m.fontAttr.add(m.pageCount);
            m.fontStream.writeInt(-1);
            m.colorAttr.add(m.pageCount);
            m.colorStream.writeShort(0);
            m.sizeAttr.add(m.pageCount);
            m.sizeStream.writeShort(0);
            m.styleAttr.add(m.pageCount);
            m.styleStream.writeShort(0);
        }
    }

    /** One paragraph of runs (each piece in its format) and its mark, with its records. */
    private void writeParagraph(String[] pieces, RunStyle[] formats, int story, int shapeId, MarkedParagraphProps para) {
        DocumentSettings m = this.model;
        Vector text = story == 0 ? m.listeners : m.pages;
        IntVector runAttr = story == 0 ? m.keywordAttr : m.headerAttr;
        EndianByteBuffer runStream = story == 0 ? m.keywordStream : m.headerStream;
        IntVector langAttr = story == 0 ? m.commentAttr : m.footerAttr;
        EndianByteBuffer langStream = story == 0 ? m.commentStream : m.footerStream;
        int length = 0;
        RunStyle last = defaultRun();
        for (int i = 0; i < pieces.length; i++) {
            RunStyle format = formats != null && formats[i] != null ? formats[i] : defaultRun();
            last = format;
            int n = appendChars(text, pieces[i], story);
            if (n > 0) {
                writeRun(format, n, runAttr, runStream, langAttr, langStream);
                length += n;
            }
        }
        appendChars(text, "\r", story);
        writeRun(last, 1, runAttr, runStream, langAttr, langStream);
        length++;
        IntVector paraAttr = story == 0 ? m.authorAttr : m.orientationAttr;
        EndianByteBuffer paraStream = story == 0 ? m.authorStream : m.orientationStream;
        paraStream.writeShort(HashSearch.findOrAddCellRange(m, para));
        paraAttr.add(paraAttr.lastElement() + length);
        if (shapeId == -1 && story == 0) {
            m.subtitleStream.writeInt(-1);
            m.subtitleStream.writeInt(SlidePart.PH_KIND_TITLE);
            m.subtitleStream.writeInt(0);
            m.subtitleAttr.add(m.revision);
        }
    }

    private void writeParagraph(String[] pieces, RunStyle[] formats, int story, int shapeId, int unused) {
        MarkedParagraphProps para = new MarkedParagraphProps();
        para.zoom = 100;
        para.rotation = 576;
        writeParagraph(pieces, formats, story, shapeId, para);
    }

    private void writeRun(RunStyle format, int count, IntVector runAttr, EndianByteBuffer runStream, IntVector langAttr, EndianByteBuffer langStream) {
        runStream.writeShort(HashSearch.findOrAddStyle(this.model, format));
        runAttr.add(runAttr.lastElement() + count);
        langStream.writeShort(HashSearch.findOrAddRecord(this.model, new DataRecord()));
        langAttr.add(langAttr.lastElement() + count);
    }

    private int appendChars(Vector text, String s, int story) {
        StringBuffer last = (StringBuffer) text.elementAt(text.size() - 1);
        if (last.length() + s.length() > 32768) {
            last = new StringBuffer(32768);
            text.addElement(last);
        }
        last.append(s);
        if (story == 0) {
            this.model.revision += s.length();
        } else if (story == 3) {
            this.model.zoomLevel += s.length();
        }
        return s.length();
    }

    private RunStyle defaultRun() {
        RunStyle r = new RunStyle();
        r.size = 36;
        return r;
    }

    /** A run's size (in half points), bold, italic, strike, underline, colour and face. */
    private RunStyle runFormat(HSLFTextRun run) {
        RunStyle r = new RunStyle();
        Double size = run.getFontSize();
        r.size = size != null ? (int) Math.round(size.doubleValue() * 2) : 36;
        r.flagsExtra |= (run.isBold() ? 1 : 0) | (run.isItalic() ? 2 : 0) | (run.isStrikethrough() ? 4 : 0);
        r.fontStyleIndex = run.isUnderlined() ? 1 : 0;
        PaintStyle.SolidPaint paint = run.getFontColor();
        if (paint != null && paint.getSolidColor() != null && paint.getSolidColor().getColor() != null) {
            r.color = paint.getSolidColor().getColor().getRGB();
        }
        r.highlight = r.color;
        r.themeColor = faceIndex(run.getFontFamily());
        r.flagsPrimary = 0xffff;
        r.flagsSecondary = 0xffff;
        return r;
    }

    /** The index of a face in the model's face list, added when new. */
    private int faceIndex(String name) {
        if (name == null) {
            return 0;
        }
        for (int i = 0; i < this.faces.size(); i++) {
            if (name.equals(((FontFaceEntry) this.faces.elementAt(i)).name)) {
                return i;
            }
        }
        FontFaceEntry face = new FontFaceEntry();
        face.name = name;
        face.startRow = 3;
        this.faces.addElement(face);
        return this.faces.size() - 1;
    }

    /** A paragraph's alignment, bullet, margins, spacing and level. */
    private MarkedParagraphProps paragraphFormat(HSLFTextParagraph para) {
        MarkedParagraphProps p = new MarkedParagraphProps();
        p.zoom = 100;
        p.rotation = 576;
        TextParagraph.TextAlign align = para.getTextAlign();
        if (align == TextParagraph.TextAlign.CENTER) {
            p.y |= 1;
        } else if (align == TextParagraph.TextAlign.RIGHT) {
            p.y |= 2;
        } else if (align == TextParagraph.TextAlign.JUSTIFY) {
            p.y |= 3;
        }
        if (para.isBullet()) {
            p.y |= 0x10000;
            Character c = para.getBulletChar();
            p.height = c != null ? c.charValue() : 0x2022;
        }
        Double left = para.getLeftMargin();
        if (left != null) {
            p.startY = (int) Math.round(left.doubleValue() * 8);
        }
        Double indent = para.getIndent();
        if (indent != null && left != null) {
            p.endX = (int) Math.round((indent.doubleValue() - left.doubleValue()) * 8);
        }
        Double spacing = para.getLineSpacing();
        if (spacing != null) {
            p.zoom = spacing.doubleValue() >= 0 ? (int) Math.round(spacing.doubleValue()) : (int) Math.round(spacing.doubleValue() * 8);
        }
        Double before = para.getSpaceBefore();
        if (before != null) {
            p.endY = before.doubleValue() >= 0 ? (int) Math.round(before.doubleValue()) : (int) Math.round(before.doubleValue() * 8);
        }
        Double after = para.getSpaceAfter();
        if (after != null) {
            p.mode = after.doubleValue() >= 0 ? (int) Math.round(after.doubleValue()) : (int) Math.round(after.doubleValue() * 8);
        }
        p.x = para.getIndentLevel();
        return p;
    }

    private HSLFPictureData picture(int index) {
        return index >= 0 && index < this.pictures.size() ? (HSLFPictureData) this.pictures.elementAt(index) : null;
    }

    private HSLFSlide slideById(int id) {
        int i = this.slideIds.indexOf(id);
        return i >= 0 ? (HSLFSlide) this.slides.elementAt(i) : null;
    }

    private HSLFTextShape textShape(int slideId, int shapeId) {
        int made = this.newSlideIds.indexOf(slideId);
        if (made >= 0 && (shapeId == NEW_TITLE_ID || shapeId == NEW_BODY_ID)) {
            return ((HSLFTextShape[]) this.newSlideShapes.elementAt(made))[shapeId == NEW_TITLE_ID ? 0 : 1];
        }
        HSLFSlide slide = slideById(slideId);
        if (slide == null) {
            return null;
        }
        return findTextShape(slide.getShapes(), shapeId);
    }

    /** The text shape shapeId among shapes, or within their groups. */
    private HSLFTextShape findTextShape(List shapes, int shapeId) {
        for (int i = 0; i < shapes.size(); i++) {
            HSLFShape shape = (HSLFShape) shapes.get(i);
            if (shape.getShapeId() == shapeId && shape instanceof HSLFTextShape) {
                return (HSLFTextShape) shape;
            }
            if (shape instanceof HSLFGroupShape) {
                HSLFTextShape found = findTextShape(((HSLFGroupShape) shape).getShapes(), shapeId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The slide's position among the slides, counted from 1 as the slide show counts. */
    private int positionOf(HSLFSlide slide) {
        return this.show.getSlides().indexOf(slide) + 1;
    }

    @Override
    public void reset() {
        // A table that reads right to left also shows the outline right to left; the slide
        // show keeps its own paragraph direction, so nothing changes in the file.
        if (BuiltinFormatTable.isSpecialType(BuiltinFormatTable.getSymbolCount())) {
            for (int i = 0; i < this.model.columnLayouts.length; i++) {
                this.model.columnLayouts[i].y |= 0x200;
            }
        }
    }

    /** A copy of slide sourceId, placed after it, under the new id newId. */
    @Override
    public void moveTo(int newId, int sourceId, int unused) throws IOException {
        HSLFSlide source = slideById(sourceId);
        if (source == null) {
            return;
        }
        HSLFSlide copy = this.show.createSlide();
        List shapes = source.getShapes();
        for (int i = 0; i < shapes.size(); i++) {
            // An auto shape is a text shape too: each shape is copied as its own kind, with its
            // fill, line, placeholder and text, and each picture with its picture.
            if (shapes.get(i) instanceof HSLFTextShape) {
                HSLFTextShape from = (HSLFTextShape) shapes.get(i);
                HSLFTextShape to = from instanceof HSLFTextBox ? new HSLFTextBox() : new HSLFAutoShape(from.getShapeType());
                to.setAnchor(from.getAnchor());
                to.setFillColor(from.getFillColor());
                to.setLineColor(from.getLineColor());
                to.setLineWidth(from.getLineWidth());
                copy.addShape(to);
                if (from.isPlaceholder()) {
                    to.setPlaceholder(from.getPlaceholder());
                }
                to.setText(from.getRawText());
            } else if (shapes.get(i) instanceof HSLFPictureShape) {
                HSLFPictureShape picture = new HSLFPictureShape(((HSLFPictureShape) shapes.get(i)).getPictureData());
                picture.setAnchor(((HSLFShape) shapes.get(i)).getAnchor());
                copy.addShape(picture);
            }
        }
        place(copy, newId, positionOf(source) + 1);
    }

    /**
     * Moves a slide the show made last to position (from 1) and names it id in the model. The
     * show's reorderSlide swaps two slides, so the slide steps back one place at a time and the
     * slides after it keep their order.
     */
    private void place(HSLFSlide slide, int id, int position) {
        for (int i = this.show.getSlides().size(); i > position; i--) {
            this.show.reorderSlide(i, i - 1);
        }
        this.slideIds.add(id);
        this.slides.addElement(slide);
    }

    /** Gives chars start to end of shape shapeId the format of its run at formatFrom. */
    @Override
    public void drawRectangle(int slideId, int shapeId, int start, int end, int formatFrom, int formatTo, int flags) throws IOException {
        HSLFTextShape shape = textShape(slideId, shapeId);
        if (shape == null) {
            return;
        }
        HSLFTextRun source = runAt(shape, formatFrom);
        if (source == null) {
            return;
        }
        int pos = 0;
        List paragraphs = shape.getTextParagraphs();
        for (int p = 0; p < paragraphs.size(); p++) {
            List runs = ((HSLFTextParagraph) paragraphs.get(p)).getTextRuns();
            for (int r = 0; r < runs.size(); r++) {
                HSLFTextRun run = (HSLFTextRun) runs.get(r);
                int len = run.getRawText().length();
                if (pos < end && pos + len > start) {
                    run.setBold(source.isBold());
                    run.setItalic(source.isItalic());
                    run.setUnderlined(source.isUnderlined());
                    if (source.getFontSize() != null) {
                        run.setFontSize(source.getFontSize());
                    }
                }
                pos += len;
            }
        }
    }

    private HSLFTextRun runAt(HSLFTextShape shape, int offset) {
        int pos = 0;
        List paragraphs = shape.getTextParagraphs();
        for (int p = 0; p < paragraphs.size(); p++) {
            List runs = ((HSLFTextParagraph) paragraphs.get(p)).getTextRuns();
            for (int r = 0; r < runs.size(); r++) {
                HSLFTextRun run = (HSLFTextRun) runs.get(r);
                pos += run.getRawText().length();
                if (offset < pos) {
                    return run;
                }
            }
        }
        return null;
    }

    /** Moves shape shapeId's paragraphs that chars start to end touch by delta levels. */
    @Override
    public void drawArc(int delta, int startMargin, int endMargin, int slideId, int shapeId, int start, int end, int flags) {
        HSLFTextShape shape = textShape(slideId, shapeId);
        if (shape == null) {
            return;
        }
        int pos = 0;
        List paragraphs = shape.getTextParagraphs();
        for (int p = 0; p < paragraphs.size(); p++) {
            HSLFTextParagraph para = (HSLFTextParagraph) paragraphs.get(p);
            int len = HSLFTextParagraph.getRawText(java.util.Collections.singletonList(para)).length();
            if (pos <= end && pos + len >= start) {
                para.setIndentLevel(Math.max(0, Math.min(4, para.getIndentLevel() + delta)));
            }
            pos += len;
        }
    }

    /**
     * Replaces chars start to end of shape shapeId on slide slideId with length bytes of UTF-16
     * text; with bit 0x80 of flags the slide is removed instead.
     */
    @Override
    public void drawBitmap(int slideId, int shapeId, int start, int end, byte[] data, int offset, int length, int flags) throws IOException {
        if ((flags & 0x80) != 0) {
            HSLFSlide slide = slideById(slideId);
            if (slide != null) {
                this.show.removeSlide(positionOf(slide) - 1);
                int i = this.slides.indexOf(slide);
                this.slides.removeElementAt(i);
                this.slideIds.removeElementAt(i);
            }
            return;
        }
        HSLFTextShape shape = textShape(slideId, shapeId);
        if (shape == null) {
            return;
        }
        StringBuffer inserted = new StringBuffer(length / 2);
        for (int i = 0; i + 1 < length; i += 2) {
            inserted.append((char) (((data[offset + i] & 0xff) << 8) | (data[offset + i + 1] & 0xff)));
        }
        String old = shape.getRawText();
        start = Math.max(0, Math.min(start, old.length()));
        end = Math.max(start, Math.min(end, old.length()));
        shape.setText(old.substring(0, start) + inserted + old.substring(end));
    }

    /** A new slide with a title, after slide afterId, under the new id newId. */
    @Override
    public void drawPolyline(int newId, int afterId, int[] unused, int unused2, int unused3) throws IOException {
        HSLFSlide after = slideById(afterId);
        HSLFSlide slide = this.show.createSlide();
        HSLFTextShape title = addPlaceholder(slide, Placeholder.TITLE, slide.getMasterSheet());
        HSLFTextShape body = addPlaceholder(slide, Placeholder.BODY, slide.getMasterSheet());
        this.newSlideIds.add(newId);
        this.newSlideShapes.addElement(new HSLFTextShape[] {title, body});
        place(slide, newId, after != null ? positionOf(after) + 1 : this.show.getSlides().size());
    }

    /** An empty text placeholder of this kind on the slide, where the master has it. */
    private HSLFTextShape addPlaceholder(HSLFSlide slide, Placeholder kind, HSLFMasterSheet master) {
        HSLFTextBox box = new HSLFTextBox();
        boolean title = kind == Placeholder.TITLE || kind == Placeholder.CENTERED_TITLE;
        box.setAnchor(placeholderAnchor(master, title ? Placeholder.TITLE : Placeholder.BODY));
        box.setRunType(title ? (kind == Placeholder.CENTERED_TITLE ? 6 : 0) : (kind == Placeholder.SUBTITLE ? 5 : 1));
        slide.addShape(box);
        box.setPlaceholder(kind);
        box.setText("");
        return box;
    }

    @Override
    public void setPaint(ProgressSmoother smoother) {
        putResource(this.filePath, smoother);
    }

    /** Puts the slides in the order of count slide ids read from buffer. */
    @Override
    public void drawText(EndianByteBuffer buffer, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            HSLFSlide slide = slideById(buffer.readInt());
            if (slide != null) {
                int from = positionOf(slide);
                if (from != i + 1) {
                    this.show.reorderSlide(from, i + 1);
                }
            }
        }
    }

    @Override
    public void setTitle(String title) {
        this.filePath = title;
    }

    @Override
    public synchronized int getFontSize(int index) {
        HSLFPictureData data = picture(index);
        return data != null ? data.getData().length : -1;
    }

    @Override
    public String getName() {
        return this.filePath;
    }

    /** Writes the slide show to path, encrypted with its password when it has one. */
    @Override
    public void putResource(String path, ProgressSmoother smoother) {
        try {
            if (smoother != null) {
                smoother.setRange(100, 5);
            }
            String temp = path + ".tmp";
            OutputStream out = new FileOutputStream(temp);
            try {
                Biff8EncryptionKey.setCurrentUserPassword(this.password);
                this.show.write(out);
            } finally {
                Biff8EncryptionKey.setCurrentUserPassword(null);
                out.close();
            }
            FileUtils.deleteFile(path);
            // renameFile takes the new name within the file's own folder.
            FileUtils.renameFile(temp, new java.io.File(path).getName());
            this.filePath = path;
        } catch (Throwable t) {
            throw new LocalizedException(t);
        }
    }

    @Override
    public synchronized InputStream openEntry(int index) {
        HSLFPictureData data = picture(index);
        return data != null ? new ByteArrayInputStream(data.getData()) : null;
    }

    /** Reads the slide show again from its file, as the file may have been written or moved. */
    @Override
    public void flush() {
        try {
            List before = this.show.getSlides();
            int[] positions = new int[this.slides.size()];
            for (int i = 0; i < positions.length; i++) {
                positions[i] = before.indexOf(this.slides.elementAt(i));
            }
            int[] made = new int[this.newSlideShapes.size()];
            for (int k = 0; k < made.length; k++) {
                made[k] = this.slides.indexOf(((HSLFTextShape[]) this.newSlideShapes.elementAt(k))[0].getSheet());
            }
            InputStream in = new FileInputStream(this.filePath);
            try {
                Biff8EncryptionKey.setCurrentUserPassword(this.password);
                this.show = new HSLFSlideShow(in);
            } finally {
                Biff8EncryptionKey.setCurrentUserPassword(null);
                in.close();
            }
            List after = this.show.getSlides();
            for (int i = 0; i < positions.length; i++) {
                this.slides.setElementAt(after.get(positions[i]), i);
            }
            for (int k = 0; k < made.length; k++) {
                if (made[k] >= 0) {
                    HSLFTextShape[] pair = (HSLFTextShape[]) this.newSlideShapes.elementAt(k);
                    List shapes = ((HSLFSlide) this.slides.elementAt(made[k])).getShapes();
                    for (int j = 0; j < pair.length; j++) {
                        HSLFTextShape found = findTextShape(shapes, pair[j].getShapeId());
                        if (found != null) {
                            pair[j] = found;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw new LocalizedException(t);
        }
    }

    @Override
    public void finish() {
        try {
            if (this.show != null) {
                this.show.close();
            }
        } catch (IOException e) {
        }
        this.show = null;
    }
}
