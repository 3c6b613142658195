package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * One PresentationML part: a slide (kind 1), slide master (2), slide layout (3) or notes slide
 * (4). The full parse (initFrom with the model) puts the part's shapes, as BitTable entries in
 * drawing order, into its TextStyleInfo, and its text into the model: title and body text of a
 * slide into the outline story (text 0, the listeners buffers, with the title, subtitle, author,
 * keyword and comment tables), other text into story 3 (the pages buffers, with the page size,
 * margin, orientation, header and footer tables) and notes into story 1. Each table holds one
 * record per run and the run's end offset. Placeholders take their place and text styles from the
 * layout and master; formats are stored fully merged, so a run carries its inherited values.
 * <p>
 * For saving, load keeps the part's XML; text edits (writeRecord) replace the text of a shape's
 * paragraphs and openStream gives the XML with the edited shapes' paragraphs written anew.
 */
class SlidePart extends TemplateView {
    private static final byte[] A_BR = XmlBytes.toUtf8Bytes("a:br");
    private static final byte[] A_FLD = XmlBytes.toUtf8Bytes("a:fld");
    private static final byte[] A_P_PR = XmlBytes.toUtf8Bytes("a:pPr");
    private static final byte[] A_R_PR = XmlBytes.toUtf8Bytes("a:rPr");
    private static final byte[] A_END_PARA_R_PR = XmlBytes.toUtf8Bytes("a:endParaRPr");
    private static final byte[] A_NORM_AUTOFIT = XmlBytes.toUtf8Bytes("a:normAutofit");
    private static final byte[] P_OTHER_STYLE = XmlBytes.toUtf8Bytes("p:otherStyle");
    private static final byte[] ATTR_LVL = XmlBytes.toUtf8Bytes("lvl");
    private static final byte[] ATTR_SHOW = XmlBytes.toUtf8Bytes("show");
    private static final byte[] ATTR_FONT_SCALE = XmlBytes.toUtf8Bytes("fontScale");
    private static final byte[] ATTR_L_INS = XmlBytes.toUtf8Bytes("lIns");
    private static final byte[] ATTR_T_INS = XmlBytes.toUtf8Bytes("tIns");
    private static final byte[] ATTR_R_INS = XmlBytes.toUtf8Bytes("rIns");
    private static final byte[] ATTR_B_INS = XmlBytes.toUtf8Bytes("bIns");
    private static final byte[] ATTR_ANCHOR = XmlBytes.toUtf8Bytes("anchor");
    private static final byte[] ATTR_ANCHOR_CTR = XmlBytes.toUtf8Bytes("anchorCtr");
    private static final byte[] ATTR_WRAP = XmlBytes.toUtf8Bytes("wrap");
    private static final byte[] VAL_NONE = XmlBytes.toUtf8Bytes("none");
    private static final byte[] VAL_CTR = XmlBytes.toUtf8Bytes("ctr");
    private static final byte[] VAL_B = XmlBytes.toUtf8Bytes("b");
    private static final byte[] VAL_0 = XmlBytes.toUtf8Bytes("0");
    private static final byte[] VAL_1 = XmlBytes.toUtf8Bytes("1");
    private static final byte[] VAL_FALSE = XmlBytes.toUtf8Bytes("false");
    private static final byte[] VAL_TRUE = XmlBytes.toUtf8Bytes("true");

    /** Placeholder kinds, as SlideShapeRecord.flags holds them; NOT_PLACEHOLDER for other shapes. */
    static final int NOT_PLACEHOLDER = 2147385342;
    static final int PH_KIND_TITLE = 1;
    static final int PH_KIND_BODY = 16;
    static final int PH_KIND_OBJECT = 4;
    static final int PH_KIND_DATE = 7;
    static final int PH_KIND_SLIDE_NUMBER = 8;
    static final int PH_KIND_FOOTER = 13;
    static final int PH_KIND_HEADER = 14;
    static final int PH_KIND_PICTURE = 2;
    static final int PH_KIND_OTHER = 3;

    /** The layout type the title slide layout has. */
    static final int TITLE_LAYOUT = 10;

    public String name;
    public int fileType;
    public SlidePart master;
    public TextStyleInfo header;
    protected Utf16XmlStreamFactory archive;
    protected XmlTokenReader input = this.tokenStream;
    protected DocumentSettings settings;
    /** Scratch formats while a paragraph is read: its end format, paragraph, run and language. */
    protected RunStyle sheetData = new RunStyle();
    protected MarkedParagraphProps cellTable = new MarkedParagraphProps();
    protected RunStyle rowTable = new RunStyle();
    protected DataRecord lineStarts = new DataRecord();
    /** The text levels the records written next merge under; notes use plain defaults. */
    protected TextLevels styleContext = TextLevels.defaults();
    protected byte[] rootTag = P_C_SLD;
    protected byte[] bodyTag = P_SP_TREE;
    protected byte[] sectionTag = P_SP;
    protected byte[] listTag = P_NV_SP_PR;
    protected byte[] listEntryTag = P_NV_PR;
    protected byte[] idTag = P_PH;
    protected byte[] idAttr = IDX;
    protected byte[] shapeTreeTag = P_TX_BODY;
    protected byte[] altShapeTreeTag = A_TX_BODY;
    protected byte[] slideTag = A_P;
    protected byte[] groupTag = A_R;
    protected byte[] shapeTag = A_T;
    protected byte[] singleShapeTag = A_BR;

    private boolean active;
    private int layoutId = -1;
    private boolean showMasterShapes = true;
    private boolean hidden;
    /** The master's text styles: title, body and other, each by level. */
    private TextLevels titleLevels;
    private TextLevels bodyLevels;
    private TextLevels otherLevels;
    /** Placeholders of this part, for the parts below it to take place and styles from. */
    private Vector placeholders = new Vector();
    /** Layout relationship ids and ids of a master, in its layout id list order. */
    private Vector layoutRelIds = new Vector();
    private IntVector layoutIds = new IntVector();
    private Vector counters = new Vector();
    private SlideList slideList;
    /** Shapes whose placeholders a new slide made from this layout gets. */
    private Vector templateShapes = new Vector();

    /** The part's XML while it is open for saving, and the shapes edited since. */
    private byte[] xml;
    private Vector editedShapes = new Vector();
    private boolean refreshed;

    public SlidePart(Utf16XmlStreamFactory archive) {
        this.archive = archive;
    }

    // ------------------------------------------------------------------ identity

    public String getName() {
        return this.name;
    }

    public int getSlideId() {
        return this.header != null ? this.header.id : 0;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public DocumentParser getMasterStyle() {
        return this.themeFonts;
    }

    public IntVector getListStyle() {
        return this.resourceContext;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The part a new slide's shapes are taken from. */
    public SlidePart getContent() {
        return this;
    }

    /** Records a placeholder of this layout that a new slide made from it gets. */
    public void applyShape(SlideShapeRecord shape) {
        this.templateShapes.addElement(shape);
    }

    public int getRelationCount() {
        return this.layoutRelIds.size();
    }

    /**
     * The i-th layout of a master: its part name when resolved, else the target as the master's
     * relationships give it, relative to the master's folder.
     */
    public String getRelationTarget(int i, boolean resolved) {
        String relId = (String) this.layoutRelIds.elementAt(i);
        String target = this.part.getTargetById(XmlBytes.toUtf8Bytes(relId));
        if (resolved || target == null) {
            return target;
        }
        // "ppt/slideLayouts/slideLayout2.xml" is "../slideLayouts/slideLayout2.xml" from a slide.
        int file = target.lastIndexOf('/');
        int folder = file > 0 ? target.lastIndexOf('/', file - 1) : -1;
        return "../" + target.substring(folder + 1);
    }

    /** The id a master gives the layout named layoutName in its layout list, or -1. */
    public int findRelationId(String layoutName) {
        for (int i = 0; i < this.layoutRelIds.size(); i++) {
            String target = this.part.getTargetById(XmlBytes.toUtf8Bytes((String) this.layoutRelIds.elementAt(i)));
            if (layoutName.equals(target)) {
                return this.layoutIds.elementAt(i);
            }
        }
        return -1;
    }

    /** The font scale of a shape's shrunk text, in thousandths of a percent, or null. */
    public ProgressCounter getCounter(int shapeId) {
        for (int i = 0; i < this.counters.size(); i++) {
            ProgressCounter c = (ProgressCounter) this.counters.elementAt(i);
            if (c.index == shapeId) {
                return c;
            }
        }
        return null;
    }

    /**
     * The inherited paragraph, run and language formats of text at level in shape shapeId of this
     * part, merged into whichever of run, para and lang is given.
     */
    public void applyRangeStyle(int shapeId, int column, int unused, int level, RunStyle run, MarkedParagraphProps para, DataRecord lang) {
        TextLevels levels = levelsOfShape(shapeId);
        int i = Math.max(0, Math.min(8, level));
        if (run != null) {
            run.mergeFrom(levels.runs[i], false);
        }
        if (para != null) {
            para.mergeWith(levels.paras[i], false);
        }
        if (lang != null) {
            lang.mergeFrom(levels.langs[i], false);
        }
    }

    /**
     * A value of shape shapeId: kind 0 its left, 1 top, 2 right, 3 bottom (slide units), 4 its
     * placeholder kind; Integer.MIN_VALUE when there is no such shape.
     */
    public int resolveValue(int shapeId, int kind, int unused, int unused2, int unused3) {
        if (this.header == null) {
            return Integer.MIN_VALUE;
        }
        for (int i = 0; i < this.header.entries.size(); i++) {
            BitTable shape = (BitTable) this.header.entries.elementAt(i);
            if (shape.slotCount == shapeId) {
                switch (kind) {
                    case 0: return shape.intCount;
                    case 1: return shape.markCount;
                    case 2: return shape.objCount;
                    case 3: return shape.lineCount;
                    default: return shape instanceof SlideShapeRecord ? ((SlideShapeRecord) shape).flags : NOT_PLACEHOLDER;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    // ------------------------------------------------------------------ reading

    /**
     * First pass: the root element's attributes (a layout's type, a slide's show flag, whether
     * the master's shapes show) and the part this one hangs from.
     */
    public void initFrom(InputStream in, int kind, SlidePart parent) throws IOException {
        this.fileType = kind;
        this.master = parent;
        this.tokenStream.setInput(in);
        while (this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.type == 2 || this.tokens.type == 4) {
                if (this.tokens.isStart(P_SLD_LAYOUT)) {
                    this.layoutId = layoutTypeOf(this.tokens.indexOf(TYPE));
                }
                int i = this.tokens.indexOf(ATTR_SHOW_MASTER_SP);
                if (i >= 0 && (this.tokens.attrEquals(i, VAL_0) || this.tokens.attrEquals(i, VAL_FALSE))) {
                    this.showMasterShapes = false;
                }
                i = this.tokens.indexOf(ATTR_SHOW);
                if (i >= 0 && (this.tokens.attrEquals(i, VAL_0) || this.tokens.attrEquals(i, VAL_FALSE))) {
                    this.hidden = true;
                }
                break;
            }
        }
        in.close();
    }

    /** Full parse of the part into model and style. */
    public void initFrom(InputStream in, String name, int kind, DocumentSettings model, TextStyleInfo style, StreamBackedDocument rels,
                         DocumentParser theme, SlidePart parent, SlideList slideList, StringTable partNames) throws IOException {
        this.name = name;
        this.fileType = kind;
        this.master = parent;
        this.header = style;
        this.part = rels;
        this.slideList = slideList;
        this.settings = model;
        initialize(model, theme, partNames);
        this.resourceContext = parent != null ? parent.resourceContext : null;
        if (parent != null) {
            this.titleLevels = parent.titleLevels;
            this.bodyLevels = parent.bodyLevels;
            this.otherLevels = parent.otherLevels;
        }
        if (this.titleLevels == null) {
            this.titleLevels = baseLevels();
            this.bodyLevels = baseLevels();
            this.otherLevels = baseLevels();
        }
        style.flags = (this.showMasterShapes && parent != null ? 1 : 0);
        int storyZeroStart = model.revision;
        int storyThreeStart = model.zoomLevel;
        this.tokenStream.setInput(in);
        while (this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.isStart(P_C_SLD)) {
                readCommonSlideData(style);
            } else if (this.tokens.isOpen(P_CLR_MAP)) {
                readColorMap();
            } else if (this.tokens.isStart(P_CLR_MAP_OVR)) {
                readColorMapOverride();
            } else if (this.tokens.isStart(P_TX_STYLES)) {
                readTextStyles();
            } else if (this.tokens.isStart(P_SLD_LAYOUT_ID_LST)) {
                readLayoutList();
            } else if (this.tokens.type == 2 && this.tokens.depth > 0) {
                this.tokenStream.skipElement();
            }
        }
        in.close();
        if (kind == 1 && model.revision == storyZeroStart && !this.active) {
            // Every slide has a line in the outline, an empty title when it has no text there.
            writeEmptyParagraph(-1);
        }
        if (this.active) {
            return;
        }
        if (kind == 1) {
            model.titleStream.writeInt(style.id);
            model.titleAttr.add(model.revision);
        }
        // Shape text has an entry only when there is some: the slide copy reads its last character.
        if (model.zoomLevel != storyThreeStart) {
            model.pageSizeStream.writeInt(style.id);
            model.pageSizeAttr.add(model.zoomLevel);
        }
    }

    private void readCommonSlideData(TextStyleInfo style) {
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(P_C_SLD)) {
            if (this.tokens.isStart(P_BG)) {
                readBackground(style);
            } else if (this.tokens.isStart(P_SP_TREE)) {
                readShapeTree(P_SP_TREE, null, style);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
    }

    private void readBackground(TextStyleInfo style) {
        BitTable bg = new BitTable();
        bg.maxDepth |= 0x400;
        bg.rangeEnd = 1;
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(P_BG)) {
            if (this.tokens.isStart(P_BG_PR)) {
                writeParagraphOps(P_BG_PR, bg);
            } else if (this.tokens.isOpen(P_BG_REF)) {
                readShapeOps(bg);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        style.entries.insertElementAt(bg, 0);
    }

    private void readShapeTree(byte[] endTag, BitTable group, TextStyleInfo style) {
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(endTag)) {
            if (this.tokens.isStart(P_SP) || this.tokens.isStart(P_CXN_SP) || this.tokens.isStart(P_PIC)) {
                byte[] tag = this.tokens.isStart(P_SP) ? P_SP : this.tokens.isStart(P_PIC) ? P_PIC : P_CXN_SP;
                readShape(tag, group, style);
            } else if (this.tokens.isStart(P_GRP_SP)) {
                BitTable g = new BitTable();
                g.parent = group;
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(P_GRP_SP)) {
                    if (this.tokens.isStart(P_GRP_SP_PR)) {
                        writeParagraphOps(P_GRP_SP_PR, g);
                        readShapeTree(P_GRP_SP, g, style);
                        break;
                    } else if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                }
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
    }

    /** One shape, picture or connector. */
    private void readShape(byte[] tag, BitTable group, TextStyleInfo style) {
        int shapeId = -1;
        int phType = -1;
        int phIdx = -1;
        boolean isPlaceholder = false;
        boolean hiddenShape = false;
        BitTable shape = null;
        RunStyle fontRef = null;
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(tag)) {
            if (this.tokens.isOpen(P_C_NV_PR)) {
                int i = this.tokens.indexOf(ATTR_ID);
                if (i >= 0) {
                    shapeId = XmlBytes.getFieldInt(this.tokens, i);
                }
                i = this.tokens.indexOf(ATTR_HIDDEN);
                hiddenShape = i >= 0 && (this.tokens.attrEquals(i, VAL_1) || this.tokens.attrEquals(i, VAL_TRUE));
                if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                }
            } else if (this.tokens.isOpen(P_PH)) {
                isPlaceholder = true;
                int i = this.tokens.indexOf(TYPE);
                phType = i >= 0 ? placeholderKindOf(i) : PH_KIND_OBJECT;
                i = this.tokens.indexOf(IDX);
                phIdx = i >= 0 ? XmlBytes.getFieldInt(this.tokens, i) : -1;
                if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                }
            } else if (this.tokens.isStart(P_SP_PR)) {
                // A picture's blipFill comes before its spPr and has made the shape already.
                if (shape == null) {
                    shape = newShape(isPlaceholder, phType, phIdx, shapeId, group, hiddenShape, tag);
                }
                writeParagraphOps(P_SP_PR, shape);
                inheritPlacement(shape);
            } else if (this.tokens.isStart(P_STYLE)) {
                if (shape == null) {
                    shape = newShape(isPlaceholder, phType, phIdx, shapeId, group, hiddenShape, tag);
                }
                fontRef = readShapeStyle(shape);
            } else if (this.tokens.isStart(P_BLIP_FILL)) {
                if (shape == null) {
                    shape = newShape(isPlaceholder, phType, phIdx, shapeId, group, hiddenShape, tag);
                }
                shape.rangeEnd = 75;
                writeRoundedOps(true, P_BLIP_FILL, shape);
            } else if (this.tokens.isStart(P_TX_BODY)) {
                if (shape == null) {
                    shape = newShape(isPlaceholder, phType, phIdx, shapeId, group, hiddenShape, tag);
                    inheritPlacement(shape);
                }
                readTextBody(shape, isPlaceholder ? phType : NOT_PLACEHOLDER, phIdx, fontRef);
            } else if (this.tokens.type == 2 && !this.tokens.isStart(P_NV_SP_PR) && !this.tokens.isStart(P_NV_PIC_PR)
                       && !this.tokens.isStart(P_NV_CXN_SP_PR) && !this.tokens.isStart(P_NV_PR) && !this.tokens.isStart(P_C_NV_SP_PR)) {
                this.tokenStream.skipElement();
            }
        }
        if (shape == null) {
            shape = newShape(isPlaceholder, phType, phIdx, shapeId, group, hiddenShape, tag);
            inheritPlacement(shape);
        }
        if (tag == P_PIC) {
            shape.rangeEnd = 75;
        } else if ((shape.rangeStart & 1) == 0 && shape.rangeEnd == 0 && !shape.hasObject(51)) {
            shape.rangeEnd = tag == P_CXN_SP ? 20 : 1;
        }
        if (isPlaceholder) {
            Placeholder ph = new Placeholder();
            ph.kind = phType;
            ph.idx = phIdx;
            ph.shape = shape;
            ph.levels = this.lastLevels != null && this.lastLevelsShape == shapeId ? this.lastLevels : levelsFor(phType, phIdx);
            this.placeholders.addElement(ph);
            this.header.records.addElement(shape);
        }
        // The placeholders of masters and layouts are not drawn on the slides below them.
        if (!isPlaceholder || this.fileType == 1 || this.fileType == 4) {
            this.header.entries.addElement(shape);
        }
    }

    private TextLevels lastLevels;
    private int lastLevelsShape = -1;

    private BitTable newShape(boolean isPlaceholder, int phType, int phIdx, int shapeId, BitTable group, boolean hiddenShape, byte[] tag) {
        BitTable shape;
        if (isPlaceholder) {
            SlideShapeRecord ph = new SlideShapeRecord();
            ph.flags = phType;
            ph.startRow = phIdx;
            ph.startCol = phType;
            shape = ph;
        } else {
            shape = new BitTable();
        }
        shape.slotCount = shapeId;
        shape.parent = group;
        if (hiddenShape) {
            shape.maxDepth |= 1024;
        }
        if (tag == P_CXN_SP) {
            shape.rangeEnd = 20;
        }
        return shape;
    }

    /** A placeholder without its own position takes the one of the matching layout or master one. */
    private void inheritPlacement(BitTable shape) {
        if (!(shape instanceof SlideShapeRecord) || (shape.rangeStart & 2) != 0) {
            return;
        }
        SlideShapeRecord ph = (SlideShapeRecord) shape;
        Placeholder from = findInherited(ph.startCol, ph.startRow);
        if (from != null) {
            BitTable src = from.shape;
            shape.rangeStart |= 2;
            shape.intCount = src.intCount;
            shape.markCount = src.markCount;
            shape.objCount = src.objCount;
            shape.lineCount = src.lineCount;
            if (shape.rangeEnd == 0 && (shape.rangeStart & 1) == 0) {
                shape.rangeEnd = src.rangeEnd;
            }
            for (int slot = 31; slot <= 36; slot++) {
                if (!shape.isSet(slot) && src.isSet(slot)) {
                    shape.setIntValue(slot, src.getIntValue(slot), 0);
                }
            }
        }
    }

    /** The placeholder of the part above (layout, then master) that one of kind and idx takes after. */
    private Placeholder findInherited(int kind, int idx) {
        for (SlidePart p = this.master; p != null; p = p.master) {
            Placeholder byIdx = null;
            Placeholder byKind = null;
            for (int i = 0; i < p.placeholders.size(); i++) {
                Placeholder ph = (Placeholder) p.placeholders.elementAt(i);
                if (idx >= 0 && ph.idx == idx && byIdx == null) {
                    byIdx = ph;
                }
                if (ph.kind == kind && byKind == null) {
                    byKind = ph;
                }
            }
            Placeholder found = byIdx != null && (kind == PH_KIND_OBJECT || byIdx.kind == kind || kind == PH_KIND_BODY) ? byIdx : byKind;
            if (found == null && (kind == PH_KIND_OBJECT || kind == PH_KIND_BODY)) {
                for (int i = 0; i < p.placeholders.size() && found == null; i++) {
                    Placeholder ph = (Placeholder) p.placeholders.elementAt(i);
                    if (ph.kind == PH_KIND_BODY || ph.kind == PH_KIND_OBJECT) {
                        found = ph;
                    }
                }
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** p:style: the theme's line, fill and effect, and the text's font and colour. */
    private RunStyle readShapeStyle(BitTable shape) {
        RunStyle font = null;
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(P_STYLE)) {
            if (this.tokens.isOpen(A_LN_REF)) {
                readImageRef(shape);
            } else if (this.tokens.isOpen(A_FILL_REF)) {
                writeStyledRun(shape, A_FILL_REF);
            } else if (this.tokens.isOpen(A_EFFECT_REF)) {
                readTextBoxRef(shape);
            } else if (this.tokens.isOpen(A_FONT_REF)) {
                font = new RunStyle();
                readBackground(font);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        return font;
    }

    /** The text levels a placeholder of kind starts from: the master's title, body or other style. */
    private TextLevels levelsFor(int kind, int idx) {
        Placeholder from = findInherited(kind, idx);
        if (from != null && from.levels != null) {
            return from.levels;
        }
        if (kind == PH_KIND_TITLE) {
            return this.titleLevels;
        }
        if (kind == PH_KIND_BODY || kind == PH_KIND_OBJECT) {
            return this.bodyLevels;
        }
        return this.otherLevels;
    }

    private TextLevels levelsOfShape(int shapeId) {
        for (int i = 0; i < this.placeholders.size(); i++) {
            Placeholder ph = (Placeholder) this.placeholders.elementAt(i);
            if (ph.shape.slotCount == shapeId && ph.levels != null) {
                return ph.levels;
            }
        }
        return this.otherLevels != null ? this.otherLevels : TextLevels.defaults();
    }

    /**
     * A text body: its box (insets, anchoring, wrapping, shrink), list styles and paragraphs.
     * Title and body text of a slide go to the outline story, other text to story 3.
     */
    private void readTextBody(BitTable shape, int kind, int idx, RunStyle fontRef) {
        TextLevels levels = (kind == NOT_PLACEHOLDER ? this.otherLevels : levelsFor(kind, idx)).copy();
        if (fontRef != null) {
            for (int i = 0; i < 9; i++) {
                RunStyle r = fontRef.clone();
                r.mergeFrom(levels.runs[i], false);
                levels.runs[i] = r;
            }
        }
        boolean outline = this.fileType == 1 && (kind == PH_KIND_TITLE || kind == PH_KIND_BODY || kind == PH_KIND_OBJECT);
        // A layout read only as the template of new slides writes no text.
        boolean drawn = !this.active && (kind == NOT_PLACEHOLDER || this.fileType == 1);
        int story = outline ? 0 : 3;
        boolean wrote = false;
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(P_TX_BODY)) {
            if (this.tokens.isOpen(A_BODY_PR)) {
                readBodyProperties(shape);
            } else if (this.tokens.isStart(A_LST_STYLE)) {
                MarkedParagraphProps[] paras = new MarkedParagraphProps[9];
                RunStyle[] runs = new RunStyle[9];
                DataRecord[] langs = new DataRecord[9];
                readColumnStyles(A_LST_STYLE, paras, runs, langs, kind == PH_KIND_TITLE);
                levels = levels.over(paras, runs, langs);
            } else if (this.tokens.isStart(A_P) && drawn) {
                readParagraph(levels, kind == PH_KIND_TITLE, story);
                wrote = true;
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        this.lastLevels = levels;
        this.lastLevelsShape = shape.slotCount;
        if (wrote) {
            shape.rangeStart |= outline ? 0x20 : 0x40;
            int type = shape instanceof SlideShapeRecord ? ((SlideShapeRecord) shape).flags : NOT_PLACEHOLDER;
            if (outline) {
                this.settings.subtitleStream.writeInt(shape.slotCount);
                this.settings.subtitleStream.writeInt(type);
                this.settings.subtitleStream.writeInt(0);
                this.settings.subtitleAttr.add(this.settings.revision);
            } else {
                this.settings.marginStream.writeInt(shape.slotCount);
                this.settings.marginAttr.add(this.settings.zoomLevel);
            }
        }
    }

    /** Insets (slots 31 to 34), anchoring (35), no wrapping (36 = 2) and the shrink scale. */
    private void readBodyProperties(BitTable shape) {
        int[] slots = {31, 32, 33, 34};
        byte[][] keys = {ATTR_L_INS, ATTR_T_INS, ATTR_R_INS, ATTR_B_INS};
        for (int k = 0; k < 4; k++) {
            int i = this.tokens.indexOf(keys[k]);
            if (i >= 0) {
                shape.setIntValue(slots[k], XmlBytes.getFieldInt(this.tokens, i), 0);
            }
        }
        int a = this.tokens.indexOf(ATTR_ANCHOR);
        if (a >= 0) {
            boolean centred = false;
            int c = this.tokens.indexOf(ATTR_ANCHOR_CTR);
            if (c >= 0) {
                centred = this.tokens.attrEquals(c, VAL_1) || this.tokens.attrEquals(c, VAL_TRUE);
            }
            int value = this.tokens.attrEquals(a, VAL_CTR) ? (centred ? 4 : 1) : this.tokens.attrEquals(a, VAL_B) ? (centred ? 5 : 2) : (centred ? 3 : 0);
            shape.setIntValue(35, value, 0);
        }
        int w = this.tokens.indexOf(ATTR_WRAP);
        if (w >= 0 && this.tokens.attrEquals(w, VAL_NONE)) {
            shape.setIntValue(36, 2, 0);
        }
        if (this.tokens.type == 2) {
            while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_BODY_PR)) {
                if (this.tokens.isOpen(A_NORM_AUTOFIT)) {
                    int s = this.tokens.indexOf(ATTR_FONT_SCALE);
                    if (s >= 0) {
                        ProgressCounter counter = new ProgressCounter();
                        counter.index = shape.slotCount;
                        counter.count = XmlBytes.getFieldInt(this.tokens, s);
                        this.counters.addElement(counter);
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                }
            }
        }
    }

    /** One paragraph: its text into story, with one record per run and one for the paragraph. */
    private void readParagraph(TextLevels levels, boolean major, int story) {
        DocumentSettings m = this.settings;
        Vector text = story == 0 ? m.listeners : m.pages;
        IntVector paraAttr = story == 0 ? m.authorAttr : m.orientationAttr;
        EndianByteBuffer paraStream = story == 0 ? m.authorStream : m.orientationStream;
        IntVector runAttr = story == 0 ? m.keywordAttr : m.headerAttr;
        EndianByteBuffer runStream = story == 0 ? m.keywordStream : m.headerStream;
        IntVector langAttr = story == 0 ? m.commentAttr : m.footerAttr;
        EndianByteBuffer langStream = story == 0 ? m.commentStream : m.footerStream;
        MarkedParagraphProps para = new MarkedParagraphProps();
        RunStyle paraRun = new RunStyle();
        DataRecord paraLang = new DataRecord();
        int level = 0;
        int length = 0;
        boolean haveProps = false;
        RunStyle endRun = null;
        DataRecord endLang = new DataRecord();
        if (this.tokens.type == 4) {
            levels.applyTo(level, para, paraRun, paraLang);
        }
        boolean hasChildren = this.tokens.type == 2;
        while (hasChildren && this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_P)) {
            if (this.tokens.isOpen(A_P_PR)) {
                int l = this.tokens.indexOf(ATTR_LVL);
                if (l >= 0) {
                    level = Math.max(0, Math.min(8, XmlBytes.getFieldInt(this.tokens, l)));
                }
                readObjectStyle(A_P_PR, para, paraRun, paraLang, major);
                haveProps = true;
            } else if (this.tokens.isStart(A_R) || this.tokens.isStart(A_FLD) || this.tokens.isOpen(A_BR)) {
                if (!haveProps) {
                    haveProps = true;
                }
                byte[] tag = this.tokens.isStart(A_R) ? A_R : this.tokens.isStart(A_FLD) ? A_FLD : A_BR;
                RunStyle run = new RunStyle();
                DataRecord lang = new DataRecord();
                int count = 0;
                if (tag == A_BR && this.tokens.type == 4) {
                    count = appendChars(text, "\u000b", story);
                } else {
                    while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(tag)) {
                        if (this.tokens.isOpen(A_R_PR)) {
                            readLayoutProps(A_R_PR, run, lang, major);
                        } else if (this.tokens.isStart(A_T)) {
                            count += readText(text, story);
                        } else if (this.tokens.type == 2) {
                            this.tokenStream.skipElement();
                        }
                    }
                    if (tag == A_BR) {
                        count = appendChars(text, "\u000b", story);
                    }
                }
                if (count > 0) {
                    inherit(levels, level, para, paraRun, paraLang, run, lang);
                    writeRun(run, lang, count, runAttr, runStream, langAttr, langStream);
                    length += count;
                }
            } else if (this.tokens.isOpen(A_END_PARA_R_PR)) {
                endRun = new RunStyle();
                readLayoutProps(A_END_PARA_R_PR, endRun, endLang, major);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        // The paragraph mark, with the end format.
        appendChars(text, "\r", story);
        length++;
        RunStyle end = endRun != null ? endRun : new RunStyle();
        inherit(levels, level, para, paraRun, paraLang, end, endLang);
        writeRun(end, endLang, 1, runAttr, runStream, langAttr, langStream);
        MarkedParagraphProps resolved = para.clone();
        resolved.mergeWith(levels.paras[level], false);
        resolved.x = level;
        paraStream.writeShort(HashSearch.findOrAddCellRange(m, resolved));
        paraAttr.add(paraAttr.lastElement() + length);
    }

    /** A run's format: its own values over the paragraph's default run over the level's. */
    private void inherit(TextLevels levels, int level, MarkedParagraphProps para, RunStyle paraRun, DataRecord paraLang, RunStyle run, DataRecord lang) {
        run.mergeFrom(paraRun, true);
        run.mergeFrom(levels.runs[level], false);
        lang.mergeFrom(paraLang, true);
        lang.mergeFrom(levels.langs[level], false);
    }

    private void writeRun(RunStyle run, DataRecord lang, int count, IntVector runAttr, EndianByteBuffer runStream,
                          IntVector langAttr, EndianByteBuffer langStream) {
        runStream.writeShort(HashSearch.findOrAddStyle(this.settings, run));
        runAttr.add(runAttr.lastElement() + count);
        langStream.writeShort(HashSearch.findOrAddRecord(this.settings, lang));
        langAttr.add(langAttr.lastElement() + count);
    }

    private void writeEmptyParagraph(int shapeId) {
        TextLevels levels = this.titleLevels != null ? this.titleLevels : TextLevels.defaults();
        DocumentSettings m = this.settings;
        appendChars(m.listeners, "\r", 0);
        RunStyle run = levels.runs[0].clone();
        writeRun(run, levels.langs[0].clone(), 1, m.keywordAttr, m.keywordStream, m.commentAttr, m.commentStream);
        MarkedParagraphProps para = levels.paras[0].clone();
        para.x = 0;
        m.authorStream.writeShort(HashSearch.findOrAddCellRange(m, para));
        m.authorAttr.add(m.authorAttr.lastElement() + 1);
        m.subtitleStream.writeInt(shapeId);
        m.subtitleStream.writeInt(PH_KIND_TITLE);
        m.subtitleStream.writeInt(0);
        m.subtitleAttr.add(m.revision);
    }

    /** The text of an a:t element, appended to the story; returns its length. */
    private int readText(Vector text, int story) {
        int count = 0;
        if (this.tokens.type == 4) {
            return 0;
        }
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_T)) {
            if (this.tokens.type == 5) {
                String s = XmlBytes.unescapeToString(this.tokens.data, this.tokens.offset, this.tokens.length);
                count += appendChars(text, s, story);
            }
        }
        return count;
    }

    /**
     * Appends to the last buffer of a story, starting a new one past 32768 chars, and advances the
     * story's length. Returns the number of chars.
     */
    private int appendChars(Vector text, String s, int story) {
        if (text.size() == 0) {
            text.addElement(new StringBuffer(32768));
        }
        StringBuffer last = (StringBuffer) text.elementAt(text.size() - 1);
        if (last.length() + s.length() > 32768) {
            int room = 32768 - last.length();
            last.append(s.substring(0, room));
            last = new StringBuffer(32768);
            text.addElement(last);
            last.append(s.substring(room));
        } else {
            last.append(s);
        }
        switch (story) {
            case 0:
                this.settings.revision += s.length();
                break;
            case 1:
                break;
            case 3:
                this.settings.zoomLevel += s.length();
                break;
            default:
                this.settings.selectionEnd += s.length();
                break;
        }
        return s.length();
    }

    /** The master's p:txStyles: title, body and other text styles over the presentation's. */
    private void readTextStyles() {
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(P_TX_STYLES)) {
            if (this.tokens.isStart(P_TITLE_STYLE) || this.tokens.isStart(P_BODY_STYLE) || this.tokens.isStart(P_OTHER_STYLE)) {
                byte[] tag = this.tokens.isStart(P_TITLE_STYLE) ? P_TITLE_STYLE : this.tokens.isStart(P_BODY_STYLE) ? P_BODY_STYLE : P_OTHER_STYLE;
                MarkedParagraphProps[] paras = new MarkedParagraphProps[9];
                RunStyle[] runs = new RunStyle[9];
                DataRecord[] langs = new DataRecord[9];
                readColumnStyles(tag, paras, runs, langs, tag == P_TITLE_STYLE);
                TextLevels levels = baseLevels().over(paras, runs, langs);
                if (tag == P_TITLE_STYLE) {
                    this.titleLevels = levels;
                } else if (tag == P_BODY_STYLE) {
                    this.bodyLevels = levels;
                } else {
                    this.otherLevels = levels;
                }
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
    }

    /** The presentation's default text style, under any part's own. */
    private TextLevels baseLevels() {
        TextLevels levels = TextLevels.defaults();
        if (this.slideList != null) {
            for (int i = 0; i < 9; i++) {
                RunStyle run = new RunStyle();
                MarkedParagraphProps para = new MarkedParagraphProps();
                DataRecord lang = new DataRecord();
                this.slideList.applyStyles(i, run, para, lang);
                run.mergeFrom(levels.runs[i], false);
                para.mergeWith(levels.paras[i], false);
                levels.runs[i] = run;
                levels.paras[i] = para;
                levels.langs[i] = lang;
            }
        }
        return levels;
    }

    /** p:clrMap: where each scheme colour name points in the theme (see readListStyleIndex). */
    private void readColorMap() {
        IntVector map = new IntVector();
        map.setSize(12);
        for (int i = 0; i < this.tokens.count; i++) {
            int from = readListStyleIndex(nameToken(i), 0);
            int to = readListStyleIndex(this.tokens, i);
            if (from >= 0 && from < 12) {
                map.setElementAt(to, from);
            }
        }
        this.resourceContext = map;
        if (this.tokens.type == 2) {
            this.tokenStream.skipElement();
        }
    }

    private void readColorMapOverride() {
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(P_CLR_MAP_OVR)) {
            if (this.tokens.isOpen(A_OVERRIDE_CLR_MAPPING)) {
                readColorMap();
            }
        }
    }

    /** A token whose only attribute value is the name of attribute i, to map names like values. */
    private XmlToken nameToken(int i) {
        XmlToken t = new XmlToken();
        t.data = this.tokens.data;
        t.count = 1;
        t.attrNameStarts = new int[] {this.tokens.attrNameStarts[i]};
        t.attrNameLengths = new int[] {this.tokens.attrNameLengths[i]};
        t.starts = new int[] {this.tokens.attrNameStarts[i]};
        t.lengths = new int[] {this.tokens.attrNameLengths[i]};
        return t;
    }

    /** A master's layout list: each layout's relationship id and id. */
    private void readLayoutList() {
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(P_SLD_LAYOUT_ID_LST)) {
            if (this.tokens.isOpen(P_SLD_LAYOUT_ID)) {
                int r = this.tokens.indexOf(ATTR_R_ID);
                int i = this.tokens.indexOf(ATTR_ID);
                if (r >= 0) {
                    this.layoutRelIds.addElement(XmlBytes.getFieldString(this.tokens, r));
                    this.layoutIds.add(i >= 0 ? (int) XmlBytes.getFieldLong(this.tokens, i) : -1);
                }
            }
        }
    }

    /** The placeholder kind of the type attribute at index i. */
    private int placeholderKindOf(int i) {
        if (this.tokens.attrEquals(i, PH_TITLE) || this.tokens.attrEquals(i, PH_CTR_TITLE)) {
            return PH_KIND_TITLE;
        }
        if (this.tokens.attrEquals(i, PH_BODY) || this.tokens.attrEquals(i, PH_SUB_TITLE)) {
            return PH_KIND_BODY;
        }
        if (this.tokens.attrEquals(i, PH_DT)) {
            return PH_KIND_DATE;
        }
        if (this.tokens.attrEquals(i, PH_SLD_NUM)) {
            return PH_KIND_SLIDE_NUMBER;
        }
        if (this.tokens.attrEquals(i, PH_FTR)) {
            return PH_KIND_FOOTER;
        }
        if (this.tokens.attrEquals(i, PH_HDR)) {
            return PH_KIND_HEADER;
        }
        if (this.tokens.attrEquals(i, PH_PIC) || this.tokens.attrEquals(i, PH_SLD_IMG)) {
            return PH_KIND_PICTURE;
        }
        if (this.tokens.attrEquals(i, PH_OBJ) || this.tokens.attrEquals(i, PH_TBL) || this.tokens.attrEquals(i, PH_CHART)
            || this.tokens.attrEquals(i, PH_DGM) || this.tokens.attrEquals(i, PH_MEDIA) || this.tokens.attrEquals(i, PH_CLIP_ART)) {
            return PH_KIND_OBJECT;
        }
        return PH_KIND_OTHER;
    }

    /** The layout type at attribute index i: the title layout is TITLE_LAYOUT, others count up. */
    private int layoutTypeOf(int i) {
        if (i < 0) {
            return 0;
        }
        byte[][] types = {LAYOUT_BLANK, LAYOUT_TX, LAYOUT_TWO_COL_TX, LAYOUT_TBL, LAYOUT_TX_AND_CHART, LAYOUT_CHART_AND_T,
            LAYOUT_DGM, LAYOUT_CHART, LAYOUT_TX_AND_CLIP_ART, LAYOUT_CLIP_ART_AND_TX, LAYOUT_TITLE, LAYOUT_TITLE_ONLY,
            LAYOUT_OBJ, LAYOUT_OBJ_TX, LAYOUT_PIC_TX, LAYOUT_SEC_HEAD, LAYOUT_TWO_OBJ, LAYOUT_OBJ_ONLY, LAYOUT_CUST};
        for (int k = 0; k < types.length; k++) {
            if (this.tokens.attrEquals(i, types[k])) {
                return k;
            }
        }
        return types.length;
    }

    // ------------------------------------------------------------------ notes (StreamParser)

    /** The start tag a part of this kind opens with. */
    protected byte[] getHeaderBytes() {
        switch (this.fileType) {
            case 2:
                return P_SLD_MASTER;
            case 3:
                return P_SLD_LAYOUT;
            case 4:
                return P_NOTES;
            default:
                return P_SLD;
        }
    }

    /** 1 when the placeholder token names the body (the notes text), 0 otherwise. */
    protected int readReference(XmlToken token, int idx, TextStyleInfo target) {
        int t = token.indexOf(TYPE);
        return t >= 0 && token.attrEquals(t, PH_BODY) ? 1 : 0;
    }

    /** Reads an a:t element's text into the last buffer of text; returns its length. */
    protected int readTags(Vector text) {
        return readText(text, 1);
    }

    /** A line break in text. */
    protected void addTag(Vector text) {
        appendChars(text, "\u000b", 1);
    }

    /** Ends a paragraph of text with its mark, recorded with the paragraph's end format. */
    protected void flushTags(Vector text, IntVector runAttr, IntVector langAttr) {
        appendChars(text, "\r", 1);
        DocumentSettings m = this.settings;
        EndianByteBuffer runStream = runAttr == m.sizeAttr ? m.sizeStream : runAttr == m.keywordAttr ? m.keywordStream : m.headerStream;
        EndianByteBuffer langStream = langAttr == m.styleAttr ? m.styleStream : langAttr == m.commentAttr ? m.commentStream : m.footerStream;
        RunStyle run = this.sheetData.clone();
        DataRecord lang = new DataRecord();
        if (this.styleContext != null) {
            run.mergeFrom(this.styleContext.runs[0], false);
            lang.mergeFrom(this.styleContext.langs[0], false);
        }
        writeRun(run, lang, 1, runAttr, runStream, langAttr, langStream);
    }

    /** Records one paragraph of count chars in format para under context. */
    protected void writeColorRecords(TextStyleInfo style, TextLevels context, MarkedParagraphProps para, int count, IntVector attr, EndianByteBuffer stream) {
        MarkedParagraphProps resolved = para.clone();
        if (context != null) {
            resolved.mergeWith(context.paras[0], false);
        }
        stream.writeShort(HashSearch.findOrAddCellRange(this.settings, resolved));
        attr.add(attr.lastElement() + count);
    }

    /** Records one run of count chars in format run under context. */
    protected void writeSizeRecords(TextStyleInfo style, boolean major, TextLevels context, RunStyle run, DataRecord lang, int count,
                                    IntVector attr, EndianByteBuffer stream) {
        RunStyle resolved = run.clone();
        if (context != null) {
            resolved.mergeFrom(context.runs[0], false);
        }
        stream.writeShort(HashSearch.findOrAddStyle(this.settings, resolved));
        attr.add(attr.lastElement() + count);
    }

    /** Records the language of a run of count chars under context. */
    protected void writeStyleRecords(TextStyleInfo style, TextLevels context, DataRecord lang, Object unused, int count,
                                     IntVector attr, EndianByteBuffer stream) {
        DataRecord resolved = lang.clone();
        if (context != null) {
            resolved.mergeFrom(context.langs[0], false);
        }
        stream.writeShort(HashSearch.findOrAddRecord(this.settings, resolved));
        attr.add(attr.lastElement() + count);
    }

    // ------------------------------------------------------------------ new and copied slides

    /** A copy of source under newName, with slide id newId; it is saved as it is. */
    public void initFrom(int newId, SlidePart source, String newName) throws IOException {
        this.name = newName;
        this.fileType = source.fileType;
        this.master = source.master;
        this.xml = source.currentXml();
        this.header = new TextStyleInfo(true);
        this.header.id = newId;
    }

    /**
     * A new slide on the title layout: its title and body placeholders (ids titleId and bodyId)
     * and a relationships part naming the layout.
     */
    public void initFrom(int newId, int bodyId, int titleId, String newName, String newRelsName, String layoutTarget, int unused) throws IOException {
        this.name = newName;
        this.fileType = 1;
        this.header = new TextStyleInfo(true);
        this.header.id = newId;
        StringBuffer s = new StringBuffer();
        s.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
        s.append("<p:sld xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" ");
        s.append("xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" ");
        s.append("xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"><p:cSld><p:spTree>");
        s.append("<p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr>");
        s.append("<p:grpSpPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"0\" cy=\"0\"/><a:chOff x=\"0\" y=\"0\"/><a:chExt cx=\"0\" cy=\"0\"/></a:xfrm></p:grpSpPr>");
        if (titleId > 0) {
            appendPlaceholder(s, titleId, "Title " + titleId, "<p:ph type=\"ctrTitle\"/>");
        }
        if (bodyId > 0) {
            appendPlaceholder(s, bodyId, "Subtitle " + bodyId, "<p:ph type=\"subTitle\" idx=\"1\"/>");
        }
        s.append("</p:spTree></p:cSld><p:clrMapOvr><a:masterClrMapping/></p:clrMapOvr></p:sld>");
        this.xml = XmlBytes.toUtf8Bytes(s.toString());
        // The relationships part comes from its template (SlideTemplates), with the layout's target.
        this.part = new StreamBackedDocument(newRelsName, layoutTarget);
    }

    private static void appendPlaceholder(StringBuffer s, int id, String name, String ph) {
        s.append("<p:sp><p:nvSpPr><p:cNvPr id=\"").append(id).append("\" name=\"").append(name).append("\"/>");
        s.append("<p:cNvSpPr><a:spLocks noGrp=\"1\"/></p:cNvSpPr><p:nvPr>").append(ph).append("</p:nvPr></p:nvSpPr>");
        s.append("<p:spPr/><p:txBody><a:bodyPr/><a:lstStyle/><a:p><a:endParaRPr lang=\"en-US\" dirty=\"0\"/></a:p></p:txBody></p:sp>");
    }

    // ------------------------------------------------------------------ saving

    public boolean isOpen() {
        return this.xml != null;
    }

    /** Keeps the part's XML so edits can be written back. */
    public void load(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        this.xml = out.toByteArray();
        this.editedShapes.removeAllElements();
        this.refreshed = false;
    }

    public void close() {
        this.xml = null;
        this.editedShapes.removeAllElements();
        this.refreshed = false;
    }

    /** The part as it is to be saved. */
    public InputStream openStream() {
        return new ByteArrayInputStream(currentXml());
    }

    /** Marks every paragraph to be written again, as after the paragraph direction changed. */
    public void refresh() {
        this.refreshed = true;
    }

    /**
     * Replaces chars start to end of shape shapeId's text (paragraphs split by CR, line breaks
     * as VT) with length bytes of UTF-16 text from data at offset.
     */
    public void writeRecord(int shapeId, int start, int end, byte[] data, int offset, int length, int flags) {
        ShapeText st = findText(shapeId);
        if (st == null) {
            return;
        }
        StringBuffer inserted = new StringBuffer(length / 2);
        for (int i = 0; i + 1 < length; i += 2) {
            inserted.append((char) (((data[offset + i] & 0xff) << 8) | (data[offset + i + 1] & 0xff)));
        }
        start = Math.max(0, Math.min(start, st.text.length()));
        end = Math.max(start, Math.min(end, st.text.length()));
        st.replace(start, end, inserted.toString());
    }

    /**
     * Gives chars start to end of shape shapeId's text the format of the old text's run that
     * holds char formatFrom (formatTo is that run's end).
     */
    public void writeRange(int shapeId, int start, int end, int formatFrom, int formatTo, int flags) {
        ShapeText st = findText(shapeId);
        if (st != null) {
            st.setFormat(start, end, st.oldFormatAt(formatFrom));
        }
    }

    /**
     * Moves the paragraphs of shape shapeId that chars start to end touch by delta levels (an
     * indent or outdent), keeping each within levels 0 to 8.
     */
    public void applyRange(int delta, int startMargin, int endMargin, int shapeId, int start, int end) {
        ShapeText st = findText(shapeId);
        if (st == null) {
            return;
        }
        int pos = 0;
        int count = st.paragraphCount();
        for (int p = 0; p < count; p++) {
            int len = st.paragraphLength(p);
            if (pos <= end && pos + len >= start) {
                st.setLevel(p, Math.max(0, Math.min(8, st.levelOf(p) + delta)));
                st.edited = true;
            }
            pos += len + 1;
        }
    }

    /** The text of shape shapeId as the part's XML holds it, with what edits made of it. */
    private ShapeText findText(int shapeId) {
        for (int i = 0; i < this.editedShapes.size(); i++) {
            ShapeText st = (ShapeText) this.editedShapes.elementAt(i);
            if (st.shapeId == shapeId) {
                return st;
            }
        }
        if (this.xml == null) {
            return null;
        }
        ShapeText st = ShapeText.scan(this.xml, shapeId);
        if (st != null) {
            this.editedShapes.addElement(st);
        }
        return st;
    }

    private byte[] currentXml() {
        if (this.xml == null) {
            return new byte[0];
        }
        byte[] out = this.xml;
        // Later shapes first, so earlier offsets stay valid.
        Vector order = new Vector();
        for (int i = 0; i < this.editedShapes.size(); i++) {
            ShapeText st = (ShapeText) this.editedShapes.elementAt(i);
            if (!st.edited && !this.refreshed) {
                continue;
            }
            int k = 0;
            while (k < order.size() && ((ShapeText) order.elementAt(k)).bodyStart > st.bodyStart) {
                k++;
            }
            order.insertElementAt(st, k);
        }
        for (int i = 0; i < order.size(); i++) {
            ShapeText st = (ShapeText) order.elementAt(i);
            byte[] body = st.toXml(this.refreshed);
            byte[] next = new byte[out.length - (st.bodyEnd - st.bodyStart) + body.length];
            System.arraycopy(out, 0, next, 0, st.bodyStart);
            System.arraycopy(body, 0, next, st.bodyStart, body.length);
            System.arraycopy(out, st.bodyEnd, next, st.bodyStart + body.length, out.length - st.bodyEnd);
            out = next;
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    /** A placeholder of this part. */
    private static class Placeholder {
        int kind;
        int idx;
        BitTable shape;
        TextLevels levels;
    }

    /** Paragraph, run and language formats of text levels 1 to 9. */
    static class TextLevels {
        MarkedParagraphProps[] paras = new MarkedParagraphProps[9];
        RunStyle[] runs = new RunStyle[9];
        DataRecord[] langs = new DataRecord[9];

        /** Left-aligned 18 point black text, each level indented half an inch more. */
        static TextLevels defaults() {
            TextLevels t = new TextLevels();
            for (int i = 0; i < 9; i++) {
                MarkedParagraphProps p = new MarkedParagraphProps();
                p.zoom = 100;
                p.rotation = 576;
                p.startY = i * 288;
                t.paras[i] = p;
                RunStyle r = new RunStyle();
                r.size = 36;
                r.color = 0;
                t.runs[i] = r;
                t.langs[i] = new DataRecord();
            }
            return t;
        }

        TextLevels copy() {
            TextLevels t = new TextLevels();
            for (int i = 0; i < 9; i++) {
                t.paras[i] = this.paras[i].clone();
                t.runs[i] = this.runs[i].clone();
                t.langs[i] = this.langs[i].clone();
            }
            return t;
        }

        /** These levels with the given ones (null where a level is not given) taking precedence. */
        TextLevels over(MarkedParagraphProps[] p, RunStyle[] r, DataRecord[] l) {
            TextLevels t = copy();
            for (int i = 0; i < 9; i++) {
                if (p[i] != null) {
                    MarkedParagraphProps c = p[i].clone();
                    c.mergeWith(this.paras[i], false);
                    t.paras[i] = c;
                }
                if (r[i] != null) {
                    RunStyle c = r[i].clone();
                    if ((c.flagsSecondary & 16) == 0) {
                        c.size = this.runs[i].size;
                    }
                    c.mergeFrom(this.runs[i], false);
                    t.runs[i] = c;
                }
                if (l[i] != null) {
                    DataRecord c = l[i].clone();
                    c.mergeFrom(this.langs[i], false);
                    t.langs[i] = c;
                }
            }
            return t;
        }

        void applyTo(int level, MarkedParagraphProps p, RunStyle r, DataRecord l) {
            p.mergeWith(this.paras[level], false);
            r.mergeFrom(this.runs[level], false);
            l.mergeFrom(this.langs[level], false);
        }
    }

    /**
     * A shape's text in the part's XML: where its paragraphs lie, each paragraph's properties
     * and end format, each run's start and format, and the text (paragraphs joined by CR, line
     * breaks as VT). Edits change the text; ranges given a format keep it in the written XML.
     */
    static class ShapeText {
        int shapeId;
        int bodyStart;
        int bodyEnd;
        String text;
        boolean edited;
        Vector paraProps = new Vector();
        Vector endProps = new Vector();
        IntVector levels = new IntVector();
        IntVector oldLevels = new IntVector();
        /** Old runs: start offsets in the old text and their formats. */
        IntVector runStarts = new IntVector();
        Vector runProps = new Vector();
        /** Ranges of the current text with a format of their own: start, end pairs. */
        IntVector formatRanges = new IntVector();
        Vector formatProps = new Vector();

        int paragraphCount() {
            return split().length;
        }

        int paragraphLength(int p) {
            String[] parts = split();
            return p < parts.length ? parts[p].length() : 0;
        }

        /** The level paragraph p has now: set by an edit, else as the XML gave it. */
        int levelOf(int p) {
            if (p < this.levels.size() && this.levels.elementAt(p) >= 0) {
                return this.levels.elementAt(p);
            }
            return p < this.oldLevels.size() ? this.oldLevels.elementAt(p) : 0;
        }

        void setLevel(int p, int level) {
            while (this.levels.size() <= p) {
                this.levels.add(-1);
            }
            this.levels.setElementAt(level, p);
        }

        String[] split() {
            Vector v = new Vector();
            int from = 0;
            for (int i = 0; i < this.text.length(); i++) {
                if (this.text.charAt(i) == '\r') {
                    v.addElement(this.text.substring(from, i));
                    from = i + 1;
                }
            }
            v.addElement(this.text.substring(from));
            String[] a = new String[v.size()];
            v.copyInto(a);
            return a;
        }

        /** The format of the old run holding oldPos, or null. */
        byte[] oldFormatAt(int oldPos) {
            byte[] found = null;
            for (int i = 0; i < this.runStarts.size() && this.runStarts.elementAt(i) <= oldPos; i++) {
                found = (byte[]) this.runProps.elementAt(i);
            }
            return found;
        }

        /** Replaces chars start to end with inserted, moving the format ranges after it. */
        void replace(int start, int end, String inserted) {
            this.text = this.text.substring(0, start) + inserted + this.text.substring(end);
            int delta = inserted.length() - (end - start);
            for (int i = 0; i < this.formatRanges.size(); i++) {
                int v = this.formatRanges.elementAt(i);
                if (v >= end) {
                    this.formatRanges.setElementAt(v + delta, i);
                } else if (v > start) {
                    this.formatRanges.setElementAt(start, i);
                }
            }
            this.edited = true;
        }

        void setFormat(int start, int end, byte[] props) {
            if (props != null && end > start) {
                this.formatRanges.add(start);
                this.formatRanges.add(end);
                this.formatProps.addElement(props);
                this.edited = true;
            }
        }

        /** The format char pos of the current text is written with: its range's, else its paragraph's. */
        private byte[] formatAt(int pos, byte[] paragraphFormat) {
            byte[] found = paragraphFormat;
            for (int i = 0; i < this.formatProps.size(); i++) {
                if (pos >= this.formatRanges.elementAt(2 * i) && pos < this.formatRanges.elementAt(2 * i + 1)) {
                    found = (byte[]) this.formatProps.elementAt(i);
                }
            }
            return found;
        }

        /** Finds shape shapeId's text body in xml. */
        static ShapeText scan(byte[] xml, int shapeId) {
            XmlTokenReader reader = new XmlTokenReader();
            XmlToken t = new XmlToken();
            reader.setInput(new ByteArrayInputStream(xml));
            int currentId = -1;
            ShapeText st = null;
            StringBuffer text = new StringBuffer();
            boolean inBody = false;
            boolean inText = false;
            int paragraphs = 0;
            while (reader.readToken(t)) {
                if (!inBody && t.isOpen(P_C_NV_PR)) {
                    int i = t.indexOf(ATTR_ID);
                    currentId = i >= 0 ? XmlBytes.getFieldInt(t, i) : -1;
                } else if (!inBody && t.isStart(P_TX_BODY) && currentId == shapeId && st == null) {
                    st = new ShapeText();
                    st.shapeId = shapeId;
                    inBody = true;
                } else if (!inBody) {
                    continue;
                } else if (t.isEnd(P_TX_BODY)) {
                    if (paragraphs == 0) {
                        st.bodyStart = t.start;
                        st.bodyEnd = t.start;
                    }
                    break;
                } else if (t.isOpen(A_P)) {
                    if (paragraphs == 0) {
                        st.bodyStart = t.start;
                    } else {
                        text.append('\r');
                    }
                    paragraphs++;
                    st.paraProps.addElement(null);
                    st.endProps.addElement(null);
                    st.levels.add(-1);
                    st.oldLevels.add(0);
                    if (t.type == 4) {
                        st.bodyEnd = t.end;
                    }
                } else if (t.isEnd(A_P)) {
                    st.bodyEnd = t.end;
                } else if (t.isOpen(A_P_PR) || t.isOpen(A_R_PR) || t.isOpen(A_END_PARA_R_PR)) {
                    byte[] tag = t.isOpen(A_P_PR) ? A_P_PR : t.isOpen(A_R_PR) ? A_R_PR : A_END_PARA_R_PR;
                    int begin = t.start;
                    if (t.type == 2) {
                        while (reader.readToken(t) && !t.isEnd(tag)) {
                        }
                    }
                    byte[] props = new byte[t.end - begin];
                    System.arraycopy(xml, begin, props, 0, props.length);
                    if (tag == A_R_PR) {
                        st.runStarts.add(text.length());
                        st.runProps.addElement(props);
                    } else if (tag == A_P_PR) {
                        st.paraProps.setElementAt(props, st.paraProps.size() - 1);
                        int lvl = props.length > 0 ? lvlOf(props) : 0;
                        st.oldLevels.setElementAt(lvl, st.oldLevels.size() - 1);
                    } else {
                        st.endProps.setElementAt(props, st.endProps.size() - 1);
                    }
                } else if (t.isOpen(A_BR)) {
                    text.append('\u000b');
                } else if (t.isStart(A_T)) {
                    inText = true;
                } else if (t.isEnd(A_T)) {
                    inText = false;
                } else if (inText && t.type == 5) {
                    text.append(XmlBytes.unescapeToString(t.data, t.offset, t.length));
                }
            }
            if (st != null) {
                st.text = text.toString();
                st.oldText = st.text;
            }
            return st;
        }

        /** An a:pPr element (or a new one) with its lvl and rtl attributes set. */
        private static byte[] withAttributes(byte[] pPr, int level, boolean rightToLeft) {
            String s = pPr != null ? XmlBytes.decodeUtf8(pPr, 0, pPr.length) : "<a:pPr/>";
            int tagEnd = s.indexOf('>');
            String head = s.substring(0, tagEnd);
            String rest = s.substring(tagEnd);
            if (head.endsWith("/")) {
                head = head.substring(0, head.length() - 1);
                rest = "/" + rest;
            }
            if (level >= 0) {
                head = head.replaceAll(" lvl=\"[^\"]*\"", "");
            }
            if (rightToLeft) {
                head = head.replaceAll(" rtl=\"[^\"]*\"", "") + " rtl=\"1\"";
            }
            if (level > 0) {
                head += " lvl=\"" + level + "\"";
            }
            return XmlBytes.toUtf8Bytes(head + rest);
        }

        /** The lvl attribute of an a:pPr start tag, or 0. */
        private static int lvlOf(byte[] props) {
            String s = XmlBytes.decodeUtf8(props, 0, Math.min(props.length, 200));
            int i = s.indexOf(" lvl=\"");
            if (i < 0) {
                return 0;
            }
            int j = s.indexOf('"', i + 6);
            try {
                return Integer.parseInt(s.substring(i + 6, j));
            } catch (RuntimeException e) {
                return 0;
            }
        }

        /** The paragraphs as XML, each with its old properties, formats and end format. */
        byte[] toXml(boolean rightToLeft) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String[] parts = split();
            int pos = 0;
            int oldParagraphs = this.paraProps.size();
            for (int p = 0; p < parts.length; p++) {
                int old = Math.min(p, oldParagraphs - 1);
                write(out, "<a:p>");
                byte[] pPr = old >= 0 ? (byte[]) this.paraProps.elementAt(old) : null;
                int level = p < this.levels.size() ? this.levels.elementAt(p) : -1;
                if (level >= 0 || rightToLeft) {
                    writeBytes(out, withAttributes(pPr, level, rightToLeft));
                } else if (pPr != null) {
                    out.write(pPr, 0, pPr.length);
                }
                byte[] paragraphFormat = oldFormatAt(paragraphStart(p));
                String s = parts[p];
                int from = 0;
                for (int i = 1; i <= s.length(); i++) {
                    boolean cut = i == s.length() || s.charAt(i) == '\u000b' || s.charAt(i - 1) == '\u000b'
                        || formatAt(pos + i, paragraphFormat) != formatAt(pos + from, paragraphFormat);
                    if (!cut) {
                        continue;
                    }
                    byte[] rPr = formatAt(pos + from, paragraphFormat);
                    if (s.charAt(from) == '\u000b') {
                        write(out, "<a:br>");
                        writeBytes(out, rPr);
                        write(out, "</a:br>");
                    } else {
                        write(out, "<a:r>");
                        writeBytes(out, rPr);
                        write(out, "<a:t>");
                        writeBytes(out, XmlBytes.escapeToBytes(s.substring(from, i), false));
                        write(out, "</a:t></a:r>");
                    }
                    from = i;
                }
                writeBytes(out, old >= 0 ? (byte[]) this.endProps.elementAt(old) : null);
                write(out, "</a:p>");
                pos += s.length() + 1;
            }
            return out.toByteArray();
        }

        /** Where paragraph p started in the text as the XML held it. */
        private int paragraphStart(int p) {
            int n = 0;
            String old = this.oldText;
            for (int i = 0; i < old.length() && n < p; i++) {
                if (old.charAt(i) == '\r') {
                    n++;
                    if (n == p) {
                        return i + 1;
                    }
                }
            }
            return p == 0 ? 0 : old.length();
        }

        String oldText = "";

        private static void writeBytes(ByteArrayOutputStream out, byte[] b) {
            if (b != null) {
                out.write(b, 0, b.length);
            }
        }

        private static void write(ByteArrayOutputStream out, String s) {
            byte[] b = XmlBytes.toUtf8Bytes(s);
            out.write(b, 0, b.length);
        }
    }
}
