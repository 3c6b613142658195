/*
 * Holds the byte spellings of the chart markup vocabulary: element names with the c: prefix, three
 * mc: markup-compatibility elements, and the bare values those elements carry. It also holds the
 * chart relationship type and namespace URIs. Each literal array stores one byte per ASCII
 * character, with no terminator or length field, so matching parsed input means comparing both
 * length and content, case-sensitively. Many names here begin with the bytes of shorter ones, and
 * several values hold identical bytes. Extending ParserInterface lets implementers use both
 * vocabularies unqualified, and the closing block re-exposes inherited constants under
 * chart-reader names.
 */
package unnamed;

/**
 * A field declared here with the same name as one in ParserInterface would hide the inherited
 * field for every implementer, so a new constant needs a name that is unused in both vocabularies.
 */
public interface ChartNameConstants extends ParserInterface
{
	// relationship type and namespace URIs
	public static final byte[] REL_CHART_URI = {'h','t','t','p',':','/','/','s','c','h','e','m','a','s',
		'.','o','p','e','n','x','m','l','f','o','r','m','a','t','s','.','o','r','g','/','o','f',
		'f','i','c','e','D','o','c','u','m','e','n','t','/','2','0','0','6','/','r','e','l','a',
		't','i','o','n','s','h','i','p','s','/','c','h','a','r','t'};

	/**
	 * The namespace URI, as distinct from the relationship type above. The two share their scheme
	 * and host and end in the same final path segment, so they differ only in the middle, and only
	 * a full-length comparison tells them apart.
	 */
	public static final byte[] NS_CHART_URI = {'h','t','t','p',':','/','/','s','c','h','e','m','a',
		's','.','o','p','e','n','x','m','l','f','o','r','m','a','t','s','.','o','r','g','/','d',
		'r','a','w','i','n','g','m','l','/','2','0','0','6','/','c','h','a','r','t'};

	/**
	 * Field names here do not follow the element they spell: this one holds c:spPr and the next
	 * holds c:txPr. Find a constant by its bytes, not by its name.
	 */
	public static final byte[] PROPS_TAG = {'c',':','s','p','P','r'};
	public static final byte[] PAIR_TAG = {'c',':','t','x','P','r'};
	/**
	 * Holds c:delete, eight bytes. No other constant in this interface begins with these bytes.
	 */
	public static final byte[] NAME_TAG = {'c',':','d','e','l','e','t','e'};
	/**
	 * The prefixed c:idx spelling, five bytes. INDEX_ATTR near the end takes its bytes from IDX in
	 * ParserInterface instead of spelling them here.
	 */
	public static final byte[] POSITION_ATTR = {'c',':','i','d','x'};
	
	/**
	 * CELL_TAG is the first four bytes of COUNT_TAG. Any lookup must compare lengths as well as
	 * bytes, or a c:ptCount element would be taken as c:pt.
	 */
	public static final byte[] CELL_TAG = {'c',':','p','t'};
	/**
	 * Worked case: a nine-byte name equal to these bytes matches here. Against CELL_TAG the same
	 * name agrees on all four bytes CELL_TAG has and fails only because 9 differs from 4.
	 */
	public static final byte[] COUNT_TAG = {'c',':','p','t','C','o','u','n','t'};
	/**
	 * The same prefix overlap applies here. TEXT_TAG is the start of ITEM_ATTR_TAG, SHEET_TAG and LABEL_ATTR,
	 * so a prefix-only match would be wrong.
	 */
	public static final byte[] TEXT_TAG = {'c',':','v'};
	 
	/**
	 * c:auto is the first six bytes of HEIGHT_TAG (c:autoTitleDeleted), so that element would also
	 * match here if only six bytes were compared. Without the prefix, the same four letters appear
	 * again as SHAPE_0_VALUE.
	 */
	public static final byte[] ENTRY_NAME_TAG = {'c',':','a','u','t','o'};
	/**
	 * ATTRIBUTES_TAG extends CELL_ENTRY_TAG by one byte, and FILL_ATTR extends it further. The three differ
	 * only at the tail, so exact length matters.
	 */
	public static final byte[] ATTRIBUTES_TAG = {'c',':','d','L','b','l','s'};
	/**
	 * c:gapWidth and SCALE_TAG (c:gapDepth) share their first five bytes and first differ at index
	 * 5, where one has 'W' and the other 'D'.
	 */
	public static final byte[] LEVEL_ATTR = {'c',':','g','a','p','W','i','d','t','h'};
	public static final byte[] MAP_TAG = {'c',':','s','e','r','L','i','n','e','s'};
	/**
	 * c:varyColors begins with the three bytes of TEXT_TAG, as noted there.
	 */
	public static final byte[] LABEL_ATTR = {'c',':','v','a','r','y','C','o','l','o','r','s'};
	 
	/**
	 * LOW_TAG, HIGH_TAG, DATA_TAG and FONT_REF_TAG all start with c:num. LOW_TAG and HIGH_TAG are
	 * both eight bytes and first differ at index 5, so the length check alone cannot separate
	 * them.
	 */
	public static final byte[] LOW_TAG = {'c',':','n','u','m','L','i','t'};
	public static final byte[] HIGH_TAG = {'c',':','n','u','m','R','e','f'};
	public static final byte[] DATA_TAG = {'c',':','n','u','m','C','a','c','h','e'};
	public static final byte[] TITLE_TAG = {'c',':','f','o','r','m','a','t','C','o','d','e'};
	 
	/**
	 * c:strLit shares its first five bytes with TAG_SPEC_TAG (c:strRef) and ID_TAG (c:strCache).
	 */
	public static final byte[] SERIES_TAG = {'c',':','s','t','r','L','i','t'};
	/**
	 * ENTRY_TAG and LISTS_BLOCK_TAG agree on their first thirteen bytes, up to c:multiLvlStr, and
	 * differ only in the Ref versus Cache tail.
	 */
	public static final byte[] ENTRY_TAG = {'c',':','m','u','l','t','i','L','v','l','S','t','r','R','e','f'};
	public static final byte[] LISTS_BLOCK_TAG = {'c',':','m','u','l','t','i','L','v','l','S','t','r','C','a','c','h','e'};
	public static final byte[] LIST_ENTRY_TAG = {'c',':','l','v','l'};
	/**
	 * The three mc: names use a different prefix from every other element here, so code that
	 * checks only for c: will not recognise them. In the compatibility scheme, AlternateContent
	 * encloses Choice and Fallback.
	 */
	public static final byte[] VIEW_LIST_TAG = {'m','c',':','A','l','t','e','r','n','a','t','e','C','o','n','t','e','n','t'};
	public static final byte[] VIEW_ITEM_TAG = {'m','c',':','C','h','o','i','c','e'};
	public static final byte[] VIEW_SETTINGS_TAG = {'m','c',':','F','a','l','l','b','a','c','k'};
	 
	/**
	 * MODEL_BLOCK_TAG (c:chart) is the first seven bytes of this c:chartSpace spelling, so the two
	 * need an exact-length match.
	 */
	public static final byte[] FORMULA_BLOCK_TAG = {'c',':','c','h','a','r','t','S','p','a','c','e'};
	public static final byte[] PAIR_LIST_TAG = {'c',':','c','l','r','M','a','p','O','v','r'};
	/**
	 * c:date1904 includes digit bytes, so a matcher that accepts only letters after the prefix
	 * would not find it.
	 */
	public static final byte[] TITLE_ATTR_TAG = {'c',':','d','a','t','e','1','9','0','4'};
	public static final byte[] LOCALE_TAG = {'c',':','l','a','n','g'};
	public static final byte[] READ_ONLY_TAG = {'c',':','r','o','u','n','d','e','d','C','o','r','n','e','r','s'};
	public static final byte[] C_USER_SHAPES = {'c',':','u','s','e','r','S','h','a','p','e','s'};
	 
	/**
	 * Holds c:style, seven bytes. No other constant here begins with it.
	 */
	public static final byte[] ACTIVE_SHEET_TAG = {'c',':','s','t','y','l','e'};
	/**
	 * c:chart is a prefix of FORMULA_BLOCK_TAG, as noted on that constant.
	 */
	public static final byte[] MODEL_BLOCK_TAG = {'c',':','c','h','a','r','t'};
	/**
	 * Starts with the six bytes of ENTRY_NAME_TAG.
	 */
	public static final byte[] HEIGHT_TAG = {'c',':','a','u','t','o','T','i','t','l','e','D','e','l','e','t','e','d'};
	/**
	 * c:backWall and LOW_VALUE_TAG (c:backward) agree for six bytes and differ at index 6 only by
	 * letter case, 'W' against 'w'. A case-insensitive comparison would confuse them until their
	 * lengths diverge.
	 */
	public static final byte[] COLUMN_SETUP_TAG = {'c',':','b','a','c','k','W','a','l','l'};
	/**
	 * LOCK_TAG, PRECISION_BLOCK_TAG, PRECISION_TEXT_TAG, LOW_FLAG_TAG and HIGH_FLAG_TAG all begin
	 * with c:disp.
	 */
	public static final byte[] LOCK_TAG = {'c',':','d','i','s','p','B','l','a','n','k','s','A','s'};
	public static final byte[] PAGE_SETUP_TAG = {'c',':','f','l','o','o','r'};
	/**
	 * TYPES_TAG is a prefix of both TYPE_TAG and TYPE_POSITION_TAG.
	 */
	public static final byte[] TYPES_TAG = {'c',':','l','e','g','e','n','d'};
	/**
	 * VIEWS_TAG and FORMULA_TAG share the six-byte start c:plot.
	 */
	public static final byte[] VIEWS_TAG = {'c',':','p','l','o','t','A','r','e','a'};
	public static final byte[] FORMULA_TAG = {'c',':','p','l','o','t','V','i','s','O','n','l','y'};
	/**
	 * This is one of the c:show family, together with the four border and outline flags and the
	 * data-label flags further down. All of them share the same six-byte start.
	 */
	public static final byte[] HIDDEN_TAG = {'c',':','s','h','o','w','D','L','b','l','s','O','v','e','r','M','a','x'};
	public static final byte[] ROW_DEFS_TAG = {'c',':','s','i','d','e','W','a','l','l'};
	public static final byte[] TEXT_CONTENT_TAG = {'c',':','t','i','t','l','e'};
	public static final byte[] TYPE_TAG = {'c',':','l','e','g','e','n','d','E','n','t','r','y'};
	public static final byte[] TYPE_POSITION_TAG = {'c',':','l','e','g','e','n','d','P','o','s'};
	/**
	 * These bare values carry no prefix, so they are compared against attribute text, not element
	 * names.
	 */
	public static final byte[] TRUE_VALUE = {'g','a','p'};
	public static final byte[] NONE_VALUE = {'s','p','a','n'};
	public static final byte[] FALSE_VALUE = {'z','e','r','o'};
	public static final byte[] TYPE_INDEX_TAG = {'c',':','t','h','i','c','k','n','e','s','s'};
	/**
	 * FORMAT_STATE_TAG, FORMAT_D_TAG and FORMAT_E_TAG share the nine-byte start c:picture. The
	 * three FORMAT_A to C tags share c:applyTo.
	 */
	public static final byte[] FORMAT_STATE_TAG = {'c',':','p','i','c','t','u','r','e','O','p','t','i','o','n','s'};
	public static final byte[] FORMAT_C_TAG = {'c',':','a','p','p','l','y','T','o','E','n','d'};
	public static final byte[] FORMAT_A_TAG = {'c',':','a','p','p','l','y','T','o','F','r','o','n','t'};
	public static final byte[] FORMAT_B_TAG = {'c',':','a','p','p','l','y','T','o','S','i','d','e','s'};
	public static final byte[] FORMAT_D_TAG = {'c',':','p','i','c','t','u','r','e','F','o','r','m','a','t'};
	public static final byte[] FORMAT_E_TAG = {'c',':','p','i','c','t','u','r','e','S','t','a','c','k','U','n','i','t'};
	/**
	 * Values for c:pictureFormat. FORMAT_ONE_VALUE is the first five bytes of FORMAT_TWO_VALUE, so
	 * the lengths must be compared as well.
	 */
	public static final byte[] FORMAT_ONE_VALUE = {'s','t','a','c','k'};
	public static final byte[] FORMAT_TWO_VALUE = {'s','t','a','c','k','S','c','a','l','e'};
	/**
	 * stretch shares only its first two bytes with FORMAT_ONE_VALUE.
	 */
	public static final byte[] FORMAT_ZERO_VALUE = {'s','t','r','e','t','c','h'};
	public static final byte[] CODE_TAG = {'c',':','o','v','e','r','l','a','y'};
	/**
	 * c:layout is the first eight bytes of ENTRY_MODE_TAG (c:layoutTarget), another pair that
	 * needs an exact-length match.
	 */
	public static final byte[] FORMAT_TAG = {'c',':','l','a','y','o','u','t'};
	public static final byte[] FORMAT_ENTRY_TAG = {'c',':','m','a','n','u','a','l','L','a','y','o','u','t'};
	public static final byte[] ENTRY_MODE_TAG = {'c',':','l','a','y','o','u','t','T','a','r','g','e','t'};
	/**
	 * FIRST_VALUE_TAG is a prefix of both FIRST_FLAG_TAG and MEMBER_VALUES_TAG. SECOND_VALUE_TAG relates the same way to SECOND_FLAG_TAG and
	 * MEMBER_ITEMS_TAG, and THIRD_VALUE_TAG and FOURTH_VALUE_TAG to their MODE forms.
	 */
	public static final byte[] FIRST_VALUE_TAG = {'c',':','x'};
	public static final byte[] SECOND_VALUE_TAG = {'c',':','y'};
	public static final byte[] THIRD_VALUE_TAG = {'c',':','w'};
	public static final byte[] FOURTH_VALUE_TAG = {'c',':','h'};
	public static final byte[] FIRST_FLAG_TAG = {'c',':','x','M','o','d','e'};
	public static final byte[] SECOND_FLAG_TAG = {'c',':','y','M','o','d','e'};
	public static final byte[] THIRD_FLAG_TAG = {'c',':','w','M','o','d','e'};
	public static final byte[] FOURTH_FLAG_TAG = {'c',':','h','M','o','d','e'};
	/**
	 * outer and inner are both five bytes and differ at the first byte, so either test separates
	 * them.
	 */
	public static final byte[] ENTRY_MODE_ONE_VALUE = {'o','u','t','e','r'};
	public static final byte[] ENTRY_MODE_ZERO_VALUE = {'i','n','n','e','r'};
	public static final byte[] YES_VALUE = {'e','d','g','e'};
	public static final byte[] NO_VALUE = {'f','a','c','t','o','r'};
	/**
	 * c:tx is the first four bytes of PAIR_TAG (c:txPr), so a prefix match would read text
	 * properties as this element.
	 */
	public static final byte[] RUN_PROPS_TAG = {'c',':','t','x'};
	public static final byte[] MARK_TAG = {'c',':','r','i','c','h'};
	public static final byte[] TAG_SPEC_TAG = {'c',':','s','t','r','R','e','f'};
	/**
	 * At three bytes, c:f is a prefix of PAGE_SETUP_TAG, TITLE_TAG, HIGH_VALUE_TAG and
	 * GROUP_INDEX_TAG, all of which begin with c:f.
	 */
	public static final byte[] TEXT_VALUE_TAG = {'c',':','f'};
	public static final byte[] ID_TAG = {'c',':','s','t','r','C','a','c','h','e'};
	public static final byte[] WINDOW_TAG = {'c',':','d','T','a','b','l','e'};
	public static final byte[] BOLD_TAG = {'c',':','s','h','o','w','H','o','r','z','B','o','r','d','e','r'};
	public static final byte[] STRIKE_TAG = {'c',':','s','h','o','w','K','e','y','s'};
	public static final byte[] UNDERLINE_TAG = {'c',':','s','h','o','w','O','u','t','l','i','n','e'};
	public static final byte[] ITALIC_TAG = {'c',':','s','h','o','w','V','e','r','t','B','o','r','d','e','r'};
	/**
	 * ROW_TAG and WRAP_TAG are both seven bytes, share c:ax, and differ from index 4 on.
	 */
	public static final byte[] ROW_TAG = {'c',':','a','x','I','d'};
	public static final byte[] WRAP_TAG = {'c',':','a','x','P','o','s'};
	/**
	 * WIDTH_TAG, PLACEMENT_TAG, BORDER_TAG and KIND_FLAG_TAG share the seven-byte start c:cross.
	 * PLACEMENT_TAG (c:crosses) is also the first nine bytes of BORDER_TAG (c:crossesAt).
	 */
	public static final byte[] WIDTH_TAG = {'c',':','c','r','o','s','s','A','x'};
	public static final byte[] PLACEMENT_TAG = {'c',':','c','r','o','s','s','e','s'};
	public static final byte[] BORDER_TAG = {'c',':','c','r','o','s','s','e','s','A','t'};
	/**
	 * The major and minor gridline and tick-mark tags pair up by their tails. Major and minor
	 * differ from index 4, so the first four bytes never decide between them.
	 */
	public static final byte[] INNER_BORDER_TAG = {'c',':','m','a','j','o','r','G','r','i','d','l','i','n','e','s'};
	public static final byte[] OUTER_BORDER_TAG = {'c',':','m','a','j','o','r','T','i','c','k','M','a','r','k'};
	public static final byte[] FILL_BLOCK_TAG = {'c',':','m','i','n','o','r','G','r','i','d','l','i','n','e','s'};
	public static final byte[] PATTERN_TAG = {'c',':','m','i','n','o','r','T','i','c','k','M','a','r','k'};
	public static final byte[] FONT_REF_TAG = {'c',':','n','u','m','F','m','t'};
	/**
	 * MARKER_TAG and SIZE_TAG share the nine bytes c:tickLbl, and LIMIT_TAG shares c:tick with
	 * both.
	 */
	public static final byte[] MARKER_TAG = {'c',':','t','i','c','k','L','b','l','P','o','s'};
	public static final byte[] SCALE_BLOCK_TAG = {'c',':','s','c','a','l','i','n','g'};
	public static final byte[] SCALE_STEP_TAG = {'c',':','l','o','g','B','a','s','e'};
	/**
	 * c:max begins none of the other tags here. c:min, by contrast, is a prefix of the minor tags,
	 * MIN_TAG, THIRD_STYLE_TAG and TAIL_BLOCK_TAG.
	 */
	public static final byte[] SCALE_MAX_TAG = {'c',':','m','a','x'};
	public static final byte[] SCALE_MIN_TAG = {'c',':','m','i','n'};
	public static final byte[] SCALE_ORDER_TAG = {'c',':','o','r','i','e','n','t','a','t','i','o','n'};
	/**
	 * minMax and maxMin have the same length and differ from index 1. Their first three bytes
	 * equal PLACEMENT_B_VALUE and PLACEMENT_C_VALUE respectively.
	 */
	public static final byte[] ORDER_NORMAL_VALUE = {'m','i','n','M','a','x'};
	public static final byte[] ORDER_REVERSED_VALUE = {'m','a','x','M','i','n'};
	/**
	 * Values for c:crosses. PLACEMENT_C_VALUE and PLACEMENT_B_VALUE hold the same bytes as SCALE_MAX_TAG and SCALE_MIN_TAG
	 * without the "c:" prefix.
	 */
	public static final byte[] PLACEMENT_A_VALUE = {'a','u','t','o','Z','e','r','o'};
	public static final byte[] PLACEMENT_C_VALUE = {'m','a','x'};
	public static final byte[] PLACEMENT_B_VALUE = {'m','i','n'};
	/**
	 * Values for the major and minor tick mark elements. LINE_STYLE_NONE_VALUE holds the same bytes as
	 * MARKER_NONE_VALUE, SPAN_K_VALUE and MEMBER_KIND_0_VALUE. A content comparison cannot tell them
	 * apart, so the enclosing element must decide which enumeration is meant.
	 */
	public static final byte[] LINE_STYLE_1_VALUE = {'c','r','o','s','s'};
	/**
	 * in is a prefix of FILL_3, FILL_4 and ENTRY_MODE_ZERO_VALUE, and out on the next line is a
	 * prefix of FILL_6 and ENTRY_MODE_ONE_VALUE. This is a further reason value tables need exact
	 * lengths.
	 */
	public static final byte[] LINE_STYLE_2_VALUE = {'i','n'};
	public static final byte[] LINE_STYLE_3_VALUE = {'o','u','t'};
	public static final byte[] LINE_STYLE_NONE_VALUE = {'n','o','n','e'};
	/**
	 * These two are attribute names without a prefix. formatCode repeats TITLE_TAG without its c:
	 * bytes, so the element and the attribute compare equal only if the prefix is stripped.
	 */
	public static final byte[] FONT_NAME_ATTR = {'f','o','r','m','a','t','C','o','d','e'};
	public static final byte[] FONT_SIZE_ATTR = {'s','o','u','r','c','e','L','i','n','k','e','d'};
	/**
	 * high, low, nextTo and none are bare values. The none here holds the same bytes as
	 * LINE_STYLE_NONE_VALUE.
	 */
	public static final byte[] MARKER_1_VALUE = {'h','i','g','h'};
	public static final byte[] MARKER_2_VALUE = {'l','o','w'};
	public static final byte[] MARKER_3_VALUE = {'n','e','x','t','T','o'};
	public static final byte[] MARKER_NONE_VALUE = {'n','o','n','e'};
	public static final byte[] MAX_TAG = {'c',':','m','a','j','o','r','U','n','i','t'};
	public static final byte[] MIN_TAG = {'c',':','m','i','n','o','r','U','n','i','t'};
	public static final byte[] PAGE_TAG = {'c',':','d','a','t','e','A','x'};
	/**
	 * The three time-unit tags all end in TimeUnit. SECOND_STYLE_TAG and THIRD_STYLE_TAG share
	 * only c:m, then differ at index 3.
	 */
	public static final byte[] FIRST_STYLE_TAG = {'c',':','b','a','s','e','T','i','m','e','U','n','i','t'};
	public static final byte[] SECOND_STYLE_TAG = {'c',':','m','a','j','o','r','T','i','m','e','U','n','i','t'};
	public static final byte[] THIRD_STYLE_TAG = {'c',':','m','i','n','o','r','T','i','m','e','U','n','i','t'};
	public static final byte[] STYLE_ZERO_VALUE = {'d','a','y','s'};
	public static final byte[] STYLE_ONE_VALUE = {'m','o','n','t','h','s'};
	public static final byte[] STYLE_TWO_VALUE = {'y','e','a','r','s'};
	/**
	 * c:valAx begins with ITEM_ATTR_TAG, as noted on that constant.
	 */
	public static final byte[] SHEET_TAG = {'c',':','v','a','l','A','x'};
	public static final byte[] KIND_FLAG_TAG = {'c',':','c','r','o','s','s','B','e','t','w','e','e','n'};
	public static final byte[] KIND_FLAG_VALUE = {'b','e','t','w','e','e','n'};
	public static final byte[] CROSS_BETWEEN_MID_CAT = {'m','i','d','C','a','t'};
	/**
	 * c:dispUnits is the first eleven bytes of PRECISION_TEXT_TAG (c:dispUnitsLbl).
	 */
	public static final byte[] PRECISION_BLOCK_TAG = {'c',':','d','i','s','p','U','n','i','t','s'};
	public static final byte[] PRECISION_TAG = {'c',':','b','u','i','l','t','I','n','U','n','i','t'};
	public static final byte[] PRECISION_VALUE_TAG = {'c',':','c','u','s','t','U','n','i','t'};
	public static final byte[] PRECISION_TEXT_TAG = {'c',':','d','i','s','p','U','n','i','t','s','L','b','l'};
	/**
	 * Values for c:builtInUnit inside c:dispUnits. PRECISION_2_VALUE is the first eight bytes of
	 * PRECISION_5_VALUE and PRECISION_8_VALUE, so only an exact-length match separates
	 * them.
	 */
	public static final byte[] PRECISION_2_VALUE = {'h','u','n','d','r','e','d','s'};
	public static final byte[] PRECISION_3_VALUE = {'t','h','o','u','s','a','n','d','s'};
	/**
	 * tenThousands and PRECISION_7_VALUE share the start ten, and PRECISION_3_VALUE appears as the
	 * tail of both this value and PRECISION_5_VALUE. Suffix matching would be as unreliable as
	 * prefix matching here.
	 */
	public static final byte[] PRECISION_4_VALUE = {'t','e','n','T','h','o','u','s','a','n','d','s'};
	public static final byte[] PRECISION_5_VALUE = {'h','u','n','d','r','e','d','T','h','o','u','s','a','n','d','s'};
	public static final byte[] PRECISION_6_VALUE = {'m','i','l','l','i','o','n','s'};
	public static final byte[] PRECISION_7_VALUE = {'t','e','n','M','i','l','l','i','o','n','s'};
	public static final byte[] PRECISION_8_VALUE = {'h','u','n','d','r','e','d','M','i','l','l','i','o','n','s'};
	public static final byte[] PRECISION_9_VALUE = {'b','i','l','l','i','o','n','s'};
	public static final byte[] PRECISION_12_VALUE = {'t','r','i','l','l','i','o','n','s'};
	/**
	 * c:catAx begins with the bytes of VALUES_TAG.
	 */
	public static final byte[] ROW_BLOCK_TAG = {'c',':','c','a','t','A','x'};
	public static final byte[] CELL_BLOCK_TAG = {'c',':','s','e','r','A','x'};
	/**
	 * OUTPUT_TAG and MODE_TAG share c:lbl and first differ at index 5.
	 */
	public static final byte[] OUTPUT_TAG = {'c',':','l','b','l','O','f','f','s','e','t'};
	public static final byte[] MODE_TAG = {'c',':','l','b','l','A','l','g','n'};
	public static final byte[] START_TAG = {'c',':','n','o','M','u','l','t','i','L','v','l','L','b','l'};
	public static final byte[] SIZE_TAG = {'c',':','t','i','c','k','L','b','l','S','k','i','p'};
	public static final byte[] LIMIT_TAG = {'c',':','t','i','c','k','M','a','r','k','S','k','i','p'};
	/**
	 * SERIES_BLOCK_TAG is a prefix of CELL_BLOCK_TAG and MAP_TAG.
	 */
	public static final byte[] SERIES_BLOCK_TAG = {'c',':','s','e','r'};
	public static final byte[] END_INDEX_ATTR = {'c',':','o','r','d','e','r'};
	/**
	 * c:dPt and CELL_ENTRY_TAG (c:dLbl) share only the three bytes c:d.
	 */
	public static final byte[] LISTS_TAG = {'c',':','d','P','t'};
	/**
	 * c:bubble3D contains a digit, like TITLE_ATTR_TAG and the 3D chart tags.
	 */
	public static final byte[] LIST_FLAG_TAG = {'c',':','b','u','b','b','l','e','3','D'};
	public static final byte[] SERIES_INDEX_TAG = {'c',':','e','x','p','l','o','s','i','o','n'};
	public static final byte[] NAME_ATTR_TAG = {'c',':','i','n','v','e','r','t','I','f','N','e','g','a','t','i','v','e'};
	/**
	 * SPAN_ID_TAG and SPAN_MODE_TAG hold c:size and c:symbol. In the chart markup these appear
	 * inside c:marker.
	 */
	public static final byte[] SHAPE_OPS_TAG = {'c',':','m','a','r','k','e','r'};
	public static final byte[] SPAN_ID_TAG = {'c',':','s','i','z','e'};
	public static final byte[] SPAN_MODE_TAG = {'c',':','s','y','m','b','o','l'};
	/**
	 * Values for c:symbol inside c:marker. SPAN_C_VALUE holds the same bytes as KIND_C_VALUE.
	 * SPAN_F_VALUE is a single byte.
	 */
	public static final byte[] SPAN_B_VALUE = {'d','o','t'};
	public static final byte[] SPAN_A_VALUE = {'d','a','s','h'};
	public static final byte[] SPAN_C_VALUE = {'p','l','u','s'};
	public static final byte[] SPAN_D_VALUE = {'c','i','r','c','l','e'};
	public static final byte[] SPAN_E_VALUE = {'s','t','a','r'};
	/**
	 * A one-byte value, and also the same byte that follows the prefix in FIRST_VALUE_TAG.
	 */
	public static final byte[] SPAN_F_VALUE = {'x'};
	public static final byte[] SPAN_G_VALUE = {'t','r','i','a','n','g','l','e'};
	public static final byte[] SPAN_H_VALUE = {'s','q','u','a','r','e'};
	public static final byte[] SPAN_I_VALUE = {'d','i','a','m','o','n','d'};
	public static final byte[] SPAN_J_VALUE = {'p','i','c','t','u','r','e'};
	public static final byte[] SPAN_K_VALUE = {'n','o','n','e'};
	/**
	 * c:dLbl is the six-byte prefix of both ATTRIBUTES_TAG (c:dLbls) and FILL_ATTR (c:dLblPos).
	 */
	public static final byte[] CELL_ENTRY_TAG = {'c',':','d','L','b','l'};
	public static final byte[] ATTRIBUTE_PROPS_TAG = {'c',':','l','e','a','d','e','r','L','i','n','e','s'};
	public static final byte[] SHADING_TAG = {'c',':','s','e','p','a','r','a','t','o','r'};
	public static final byte[] SPACE_AFTER_TAG = {'c',':','s','h','o','w','B','u','b','b','l','e','S','i','z','e'};
	public static final byte[] SPACE_BEFORE_TAG = {'c',':','s','h','o','w','C','a','t','N','a','m','e'};
	/**
	 * C_SHOW_LEADER_LINES ends with the same LeaderLines bytes as ATTRIBUTE_PROPS_TAG, but the two
	 * share no prefix beyond c:.
	 */
	public static final byte[] C_SHOW_LEADER_LINES = {'c',':','s','h','o','w','L','e','a','d','e','r','L','i','n','e','s'};
	public static final byte[] PAGE_BREAK_TAG = {'c',':','s','h','o','w','L','e','g','e','n','d','K','e','y'};
	public static final byte[] KEEP_NEXT_TAG = {'c',':','s','h','o','w','P','e','r','c','e','n','t'};
	public static final byte[] OUTLINE_LEVEL_TAG = {'c',':','s','h','o','w','S','e','r','N','a','m','e'};
	public static final byte[] INDENT_TAG = {'c',':','s','h','o','w','V','a','l'};
	public static final byte[] FILL_ATTR = {'c',':','d','L','b','l','P','o','s'};
	/**
	 * Values for c:dLblPos. Four of them are one byte each. A match on the first byte alone would
	 * merge FILL_NONE with FILL_1, and FILL_5 with nothing else. The full length
	 * must be checked.
	 */
	public static final byte[] FILL_NONE = {'b'};
	public static final byte[] FILL_1 = {'b','e','s','t','F','i','t'};
	public static final byte[] FILL_2 = {'c','t','r'};
	public static final byte[] FILL_3 = {'i','n','B','a','s','e'};
	public static final byte[] FILL_4 = {'i','n','E','n','d'};
	public static final byte[] FILL_5 = {'l'};
	public static final byte[] FILL_6 = {'o','u','t','E','n','d'};
	public static final byte[] FILL_7 = {'r'};
	public static final byte[] FILL_8 = {'t'};
	/**
	 * COLUMN_DEFS_TAG (c:errBars) and KIND_TAG (c:errBarType) agree for eight bytes and differ at
	 * index 8, 's' against 'T'.
	 */
	public static final byte[] COLUMN_DEFS_TAG = {'c',':','e','r','r','B','a','r','s'};
	public static final byte[] SUB_KIND_TAG = {'c',':','e','r','r','D','i','r'};
	public static final byte[] TAIL_BLOCK_TAG = {'c',':','m','i','n','u','s'};
	public static final byte[] TAG_ATTR_TAG = {'c',':','n','o','E','n','d','C','a','p'};
	public static final byte[] TEXT_BLOCK_TAG = {'c',':','p','l','u','s'};
	/**
	 * ITEM_ATTR_TAG is a prefix of SHEET_TAG, which is defined earlier in this interface.
	 */
	public static final byte[] ITEM_ATTR_TAG = {'c',':','v','a','l'};
	public static final byte[] KIND_TAG = {'c',':','e','r','r','B','a','r','T','y','p','e'};
	/**
	 * plus and minus reappear as TEXT_BLOCK_TAG and TAIL_BLOCK_TAG without the c: prefix, and plus
	 * also equals SPAN_C_VALUE.
	 */
	public static final byte[] KIND_C_VALUE = {'p','l','u','s'};
	public static final byte[] KIND_B_VALUE = {'m','i','n','u','s'};
	public static final byte[] KIND_A_VALUE = {'b','o','t','h'};
	public static final byte[] LEVEL_TAG = {'c',':','e','r','r','V','a','l','T','y','p','e'};
	/**
	 * Values for c:errValType. LEVEL_ZERO_VALUE holds the same bytes as SHAPE_1_VALUE.
	 */
	public static final byte[] LEVEL_ZERO_VALUE = {'c','u','s','t'};
	public static final byte[] LEVEL_ONE_VALUE = {'f','i','x','e','d','V','a','l'};
	/**
	 * SHAPE_2_VALUE (percent) is the first seven bytes of percentage, so these two value tables
	 * overlap by prefix.
	 */
	public static final byte[] LEVEL_TWO_VALUE = {'p','e','r','c','e','n','t','a','g','e'};
	/**
	 * stdDev and stdErr are both six bytes and differ first at index 3.
	 */
	public static final byte[] LEVEL_THREE_VALUE = {'s','t','d','D','e','v'};
	public static final byte[] LEVEL_FOUR_VALUE = {'s','t','d','E','r','r'};
	/**
	 * VALUES_TAG is a prefix of ROW_BLOCK_TAG.
	 */
	public static final byte[] VALUES_TAG = {'c',':','c','a','t'};
	/**
	 * CELL_SPEC_TAG is a prefix of both CELL_STYLE_TAG and C_TRENDLINE_TYPE.
	 */
	public static final byte[] CELL_SPEC_TAG = {'c',':','t','r','e','n','d','l','i','n','e'};
	/**
	 * The trendline children below share no common start beyond c:. LOW_FLAG_TAG and
	 * HIGH_FLAG_TAG, though, both begin with c:disp, as LOCK_TAG does.
	 */
	public static final byte[] LOW_VALUE_TAG = {'c',':','b','a','c','k','w','a','r','d'};
	public static final byte[] LOW_FLAG_TAG = {'c',':','d','i','s','p','E','q'};
	public static final byte[] HIGH_FLAG_TAG = {'c',':','d','i','s','p','R','S','q','r'};
	public static final byte[] HIGH_VALUE_TAG = {'c',':','f','o','r','w','a','r','d'};
	public static final byte[] STEP_VALUE_TAG = {'c',':','i','n','t','e','r','c','e','p','t'};
	public static final byte[] CELL_TEXT_TAG = {'c',':','n','a','m','e'};
	public static final byte[] WIDTH_VALUE_TAG = {'c',':','p','e','r','i','o','d'};
	public static final byte[] CELL_STYLE_TAG = {'c',':','t','r','e','n','d','l','i','n','e','L','b','l'};
	public static final byte[] C_TRENDLINE_TYPE = {'c',':','t','r','e','n','d','l','i','n','e','T','y','p','e'};
	/**
	 * linear and log share one leading byte, and poly and power share two, so a single-byte lookup
	 * would not separate them.
	 */
	public static final byte[] TRENDLINE_EXP = {'e','x','p'};
	public static final byte[] TRENDLINE_LINEAR = {'l','i','n','e','a','r'};
	public static final byte[] TRENDLINE_LOG = {'l','o','g'};
	public static final byte[] TRENDLINE_MOVING_AVG = {'m','o','v','i','n','g','A','v','g'};
	public static final byte[] TRENDLINE_POLY = {'p','o','l','y'};
	public static final byte[] TRENDLINE_POWER = {'p','o','w','e','r'};
	public static final byte[] KEY_TAG = {'c',':','s','h','a','p','e'};
	/**
	 * Values for c:shape. KEY_ONE_VALUE and KEY_FOUR_VALUE are prefixes of their TO_MAX forms.
	 */
	public static final byte[] KEY_ZERO_VALUE = {'b','o','x'};
	public static final byte[] KEY_ONE_VALUE = {'c','o','n','e'};
	public static final byte[] KEY_TWO_VALUE = {'c','o','n','e','T','o','M','a','x'};
	public static final byte[] KEY_THREE_VALUE = {'c','y','l','i','n','d','e','r'};
	public static final byte[] KEY_FOUR_VALUE = {'p','y','r','a','m','i','d'};
	public static final byte[] KEY_FIVE_VALUE = {'p','y','r','a','m','i','d','T','o','M','a','x'};
	/**
	 * ENABLED_TAG (c:barDir) shares c:bar with DATE_TAG and DEFAULT_PANEL_TAG.
	 */
	public static final byte[] ENABLED_TAG = {'c',':','b','a','r','D','i','r'};
	public static final byte[] MODE_KIND_TAG = {'c',':','g','r','o','u','p','i','n','g'};
	/**
	 * Values for c:barDir. ENABLED_TRUE_VALUE holds the same bytes as DIRECTION_SECOND_VALUE.
	 */
	public static final byte[] ENABLED_FALSE_VALUE = {'c','o','l'};
	public static final byte[] ENABLED_TRUE_VALUE = {'b','a','r'};
	/**
	 * stacked is the tail of percentStacked and shares three leading bytes with standard.
	 */
	public static final byte[] MODE_PLAIN_VALUE = {'c','l','u','s','t','e','r','e','d'};
	public static final byte[] MODE_SHORT_VALUE = {'p','e','r','c','e','n','t','S','t','a','c','k','e','d'};
	public static final byte[] MODE_LONG_VALUE = {'s','t','a','c','k','e','d'};
	public static final byte[] MODE_WIDE_VALUE = {'s','t','a','n','d','a','r','d'};
	public static final byte[] DATE_TAG = {'c',':','b','a','r','C','h','a','r','t'};
	/**
	 * c:overlap and CODE_TAG (c:overlay) have the same length and agree on their first eight
	 * bytes. Only the final byte tells them apart.
	 */
	public static final byte[] DISPLAY_TAG = {'c',':','o','v','e','r','l','a','p'};
	public static final byte[] DEFAULT_PANEL_TAG = {'c',':','b','a','r','3','D','C','h','a','r','t'};
	public static final byte[] CAPTION_TAG = {'c',':','d','r','o','p','L','i','n','e','s'};
	/**
	 * NUMBER_FORMAT_TAG and SCALE_END_TAG share their first six bytes. The same is true of the bar,
	 * area and pie pairs.
	 */
	public static final byte[] NUMBER_FORMAT_TAG = {'c',':','l','i','n','e','C','h','a','r','t'};
	public static final byte[] SIZE_BLOCK_TAG = {'c',':','h','i','L','o','w','L','i','n','e','s'};
	/**
	 * c:smooth repeats MEMBER_KIND_4_VALUE with the prefix added.
	 */
	public static final byte[] MODE_FLAG_TAG = {'c',':','s','m','o','o','t','h'};
	/**
	 * RANGE_B_TAG and RANGE_A_TAG both end in Bars, and RANGE_TAG combines their middle parts.
	 */
	public static final byte[] RANGE_TAG = {'c',':','u','p','D','o','w','n','B','a','r','s'};
	public static final byte[] RANGE_B_TAG = {'c',':','d','o','w','n','B','a','r','s'};
	public static final byte[] RANGE_A_TAG = {'c',':','u','p','B','a','r','s'};
	/**
	 * NUMBER_FORMAT_TAG and SCALE_END_TAG diverge at index 6, where the 3D form inserts its digit.
	 */
	public static final byte[] SCALE_END_TAG = {'c',':','l','i','n','e','3','D','C','h','a','r','t'};
	public static final byte[] SCALE_TAG = {'c',':','g','a','p','D','e','p','t','h'};
	public static final byte[] FIXED_FORMAT_TAG = {'c',':','a','r','e','a','C','h','a','r','t'};
	public static final byte[] CHART_TAG = {'c',':','a','r','e','a','3','D','C','h','a','r','t'};
	public static final byte[] CHART_TAG_B = {'c',':','p','i','e','C','h','a','r','t'};
	public static final byte[] GROUP_INDEX_TAG = {'c',':','f','i','r','s','t','S','l','i','c','e','A','n','g'};
	public static final byte[] SCALE_TAG_B = {'c',':','p','i','e','3','D','C','h','a','r','t'};
	/**
	 * c:ofPieChart contains PieChart but begins with c:of, sharing that start with DIRECTION_TAG.
	 */
	public static final byte[] FIXED_TAG = {'c',':','o','f','P','i','e','C','h','a','r','t'};
	/**
	 * GAP_TAG and INDEX_ITEM_TAG share c:secondPie. RATIO_TAG and SHAPE_TAG share c:split.
	 */
	public static final byte[] GAP_TAG = {'c',':','s','e','c','o','n','d','P','i','e','S','i','z','e'};
	public static final byte[] RATIO_TAG = {'c',':','s','p','l','i','t','P','o','s'};
	public static final byte[] INDEX_LIST_TAG = {'c',':','c','u','s','t','S','p','l','i','t'};
	public static final byte[] INDEX_ITEM_TAG = {'c',':','s','e','c','o','n','d','P','i','e','P','t'};
	public static final byte[] SHAPE_TAG = {'c',':','s','p','l','i','t','T','y','p','e'};
	/**
	 * auto and cust repeat the bytes after the prefix in ENTRY_NAME_TAG and LEVEL_ZERO_VALUE. pos
	 * is a bare three-byte value.
	 */
	public static final byte[] SHAPE_0_VALUE = {'a','u','t','o'};
	public static final byte[] SHAPE_1_VALUE = {'c','u','s','t'};
	public static final byte[] SHAPE_2_VALUE = {'p','e','r','c','e','n','t'};
	public static final byte[] SHAPE_3_VALUE = {'p','o','s'};
	public static final byte[] DIRECTION_TAG = {'c',':','o','f','P','i','e','T','y','p','e'};
	/**
	 * bar and pie are both three bytes and differ from the first byte.
	 */
	public static final byte[] DIRECTION_SECOND_VALUE = {'b','a','r'};
	public static final byte[] DIRECTION_FIRST_VALUE = {'p','i','e'};
	public static final byte[] SPACING_TAG = {'c',':','d','o','u','g','h','n','u','t','C','h','a','r','t'};
	public static final byte[] SETTING_VALUE_TAG = {'c',':','h','o','l','e','S','i','z','e'};
	public static final byte[] ENUM_TAG = {'c',':','s','t','o','c','k','C','h','a','r','t'};
	/**
	 * MEMBER_TAG and MEMBER_KIND_TAG share the nine-byte start c:scatter.
	 */
	public static final byte[] MEMBER_TAG = {'c',':','s','c','a','t','t','e','r','C','h','a','r','t'};
	public static final byte[] MEMBER_KIND_TAG = {'c',':','s','c','a','t','t','e','r','S','t','y','l','e'};
	/**
	 * Values for c:scatterStyle. MEMBER_KIND_2_VALUE is a prefix of MEMBER_KIND_3_VALUE, and
	 * MEMBER_KIND_4_VALUE is a prefix of MEMBER_KIND_5_VALUE.
	 */
	public static final byte[] MEMBER_KIND_2_VALUE = {'l','i','n','e'};
	public static final byte[] MEMBER_KIND_3_VALUE = {'l','i','n','e','M','a','r','k','e','r'};
	public static final byte[] MEMBER_KIND_1_VALUE = {'m','a','r','k','e','r'};
	public static final byte[] MEMBER_KIND_0_VALUE = {'n','o','n','e'};
	public static final byte[] MEMBER_KIND_4_VALUE = {'s','m','o','o','t','h'};
	public static final byte[] MEMBER_KIND_5_VALUE = {'s','m','o','o','t','h','M','a','r','k','e','r'};
	/**
	 * MEMBER_VALUES_TAG and MEMBER_ITEMS_TAG begin with the bytes of FIRST_VALUE_TAG and SECOND_VALUE_TAG, so they depend on exact-length
	 * comparison as well.
	 */
	public static final byte[] MEMBER_VALUES_TAG = {'c',':','x','V','a','l'};
	public static final byte[] MEMBER_ITEMS_TAG = {'c',':','y','V','a','l'};

	/**
	 * The drawing markup names the chart reader uses under its own names: text body, paragraph and run
	 * tags and attributes, and the position values axes, legends and error bars share with ParserInterface.
	 */
	public static final byte[] ENUM_ATTR = ANCHOR_CTR;
	public static final byte[] ON_VALUE = ONE;
	public static final byte[] ALIGN_ATTR = ANCHOR;
	public static final byte[] ALIGN_LEFT_VALUE = T;
	public static final byte[] ALIGN_RIGHT_VALUE = B;
	public static final byte[] SIZE_ATTR = B_INS;
	public static final byte[] WIDTH_ATTR = L_INS;
	public static final byte[] HEIGHT_ATTR = R_INS;
	public static final byte[] SPACING_ATTR = T_INS;
	public static final byte[] FLAG_ATTR = WRAP;
	public static final byte[] FLAG_ON = WRAP_NONE;
	public static final byte[] HEADER_BLOCK_TAG = A_BODY_PR;
	public static final byte[] ANNOT_TAG = A_NORM_AUTOFIT;
	public static final byte[] NAME_ATTR = FONT_SCALE;
	public static final byte[] REF_ATTR = LN_SPC_REDUCTION;
	public static final byte[] OBJECT_TAG = A_P_PR;
	public static final byte[] RUN_TEXT_TAG = A_T;
	public static final byte[] ITEM_GROUP_TAG = A_P;
	public static final byte[] PARA_TAG = A_FLD;
	public static final byte[] RUN_TAG = A_R;
	public static final byte[] LAYOUT_TAG = A_R_PR;
	public static final byte[] LINE_BREAK_TAG = A_BR;
	public static final byte[] TEXT_REF_TAG = A_END_PARA_R_PR;
	public static final byte[] GROUP_TAG = A_LST_STYLE;
	/**
	 * Unlike the c:-prefixed element names above, which carry their own literals, these three take
	 * their bytes from ParserInterface.
	 */
	public static final byte[] SHAPE_ID_ATTR = LVL;
	public static final byte[] VALUE_ATTR = VAL;
	public static final byte[] INDEX_ATTR = IDX;
	/**
	 * The WRAP_ values and MODE_DEFAULT_VALUE alias the TILE_ALIGN_ family, so they hold whatever
	 * bytes ParserInterface gives those constants. Changing the source constant changes these
	 * names too.
	 */
	public static final byte[] WRAP_NONE_VALUE = TILE_ALIGN_B;
	public static final byte[] WRAP_ONE_VALUE = TILE_ALIGN_T;
	public static final byte[] WRAP_DEFAULT_VALUE = TILE_ALIGN_L;
	public static final byte[] WRAP_TWO_VALUE = TILE_ALIGN_R;
	public static final byte[] WRAP_THREE_VALUE = TILE_ALIGN_TR;
	public static final byte[] MODE_DEFAULT_VALUE = TILE_ALIGN_CTR;
	public static final byte[] SUB_ZERO_VALUE = X;
	public static final byte[] SUB_ONE_VALUE = Y;
}
