package unnamed;

/**
 * Byte-array names for the chart part of an Open XML package. Interface fields are implicitly
 * public, static and final, but only the reference is final: the array contents can still be
 * written, and every implementer shares the same instance. Treat every array here as read-only,
 * because one write would change the name for all users. Each element is a char literal narrowed
 * to byte, which compiles only while the character is in 0..127. Adding a name with a non-ASCII
 * character therefore fails to compile.
 */
public interface ChartNameConstants extends ParserInterface
{
	// relationship type and namespace URIs
	public static final byte[] REL_CHART_URI = {'h','t','t','p',':','/','/','s','c','h','e','m','a','s',
		'.','o','p','e','n','x','m','l','f','o','r','m','a','t','s','.','o','r','g','/','o','f',
		'f','i','c','e','D','o','c','u','m','e','n','t','/','2','0','0','6','/','r','e','l','a',
		't','i','o','n','s','h','i','p','s','/','c','h','a','r','t'};

	/**
	 * Namespace URI for chart markup, 54 bytes long. REL_CHART_URI, above it, is the relationship
	 * type (73 bytes) that points from a part to a chart part. The two look alike but are not
	 * interchangeable: one names a namespace and the other names a relationship type.
	 */
	public static final byte[] NS_CHART_URI = {'h','t','t','p',':','/','/','s','c','h','e','m','a',
		's','.','o','p','e','n','x','m','l','f','o','r','m','a','t','s','.','o','r','g','/','d',
		'r','a','w','i','n','g','m','l','/','2','0','0','6','/','c','h','a','r','t'};

	/**
	 * Element names are stored as qualified names with the literal prefix "c:". Lookups match only
	 * documents whose prefix is spelled exactly "c". The prefix is not resolved through
	 * NS_CHART_URI.
	 */
	public static final byte[] C_SP_PR = {'c',':','s','p','P','r'};
	public static final byte[] C_TX_PR = {'c',':','t','x','P','r'};
	public static final byte[] C_DELETE = {'c',':','d','e','l','e','t','e'};
	public static final byte[] C_IDX = {'c',':','i','d','x'};
	
	/**
	 * C_PT is the first four bytes of C_PT_COUNT. Any lookup must compare lengths as well as
	 * bytes, or a c:ptCount element would be taken as c:pt.
	 */
	public static final byte[] C_PT = {'c',':','p','t'};
	public static final byte[] C_PT_COUNT = {'c',':','p','t','C','o','u','n','t'};
	/**
	 * The same prefix overlap applies here. C_V is the start of C_VAL, C_VAL_AX and C_VARY_COLORS,
	 * so a prefix-only match would be wrong.
	 */
	public static final byte[] C_V = {'c',':','v'};
	 
	public static final byte[] C_AUTO = {'c',':','a','u','t','o'};
	/**
	 * C_D_LBLS extends C_D_LBL by one byte, and C_D_LBL_POS extends it further. The three differ
	 * only at the tail, so exact length matters.
	 */
	public static final byte[] C_D_LBLS = {'c',':','d','L','b','l','s'};
	public static final byte[] C_GAP_WIDTH = {'c',':','g','a','p','W','i','d','t','h'};
	public static final byte[] C_SER_LINES = {'c',':','s','e','r','L','i','n','e','s'};
	public static final byte[] C_VARY_COLORS = {'c',':','v','a','r','y','C','o','l','o','r','s'};
	 
	public static final byte[] C_NUM_LIT = {'c',':','n','u','m','L','i','t'};
	public static final byte[] C_NUM_REF = {'c',':','n','u','m','R','e','f'};
	public static final byte[] C_NUM_CACHE = {'c',':','n','u','m','C','a','c','h','e'};
	public static final byte[] C_FORMAT_CODE = {'c',':','f','o','r','m','a','t','C','o','d','e'};
	 
	public static final byte[] C_STR_LIT = {'c',':','s','t','r','L','i','t'};
	public static final byte[] C_MULTI_LVL_STR_REF = {'c',':','m','u','l','t','i','L','v','l','S','t','r','R','e','f'};
	public static final byte[] C_MULTI_LVL_STR_CACHE = {'c',':','m','u','l','t','i','L','v','l','S','t','r','C','a','c','h','e'};
	public static final byte[] C_LVL = {'c',':','l','v','l'};
	/**
	 * Markup-compatibility names use the prefix "mc:" rather than "c:". Any check that only looks
	 * for "c:" will not see them.
	 */
	public static final byte[] MC_ALTERNATE_CONTENT = {'m','c',':','A','l','t','e','r','n','a','t','e','C','o','n','t','e','n','t'};
	public static final byte[] MC_CHOICE = {'m','c',':','C','h','o','i','c','e'};
	public static final byte[] MC_FALLBACK = {'m','c',':','F','a','l','l','b','a','c','k'};
	 
	public static final byte[] C_CHART_SPACE = {'c',':','c','h','a','r','t','S','p','a','c','e'};
	public static final byte[] C_CLR_MAP_OVR = {'c',':','c','l','r','M','a','p','O','v','r'};
	public static final byte[] C_DATE1904 = {'c',':','d','a','t','e','1','9','0','4'};
	public static final byte[] C_LANG = {'c',':','l','a','n','g'};
	public static final byte[] C_ROUNDED_CORNERS = {'c',':','r','o','u','n','d','e','d','C','o','r','n','e','r','s'};
	public static final byte[] C_USER_SHAPES = {'c',':','u','s','e','r','S','h','a','p','e','s'};
	 
	public static final byte[] C_STYLE = {'c',':','s','t','y','l','e'};
	public static final byte[] C_CHART = {'c',':','c','h','a','r','t'};
	public static final byte[] C_AUTO_TITLE_DELETED = {'c',':','a','u','t','o','T','i','t','l','e','D','e','l','e','t','e','d'};
	public static final byte[] C_BACK_WALL = {'c',':','b','a','c','k','W','a','l','l'};
	public static final byte[] C_DISP_BLANKS_AS = {'c',':','d','i','s','p','B','l','a','n','k','s','A','s'};
	public static final byte[] C_FLOOR = {'c',':','f','l','o','o','r'};
	/**
	 * C_LEGEND is a prefix of both C_LEGEND_ENTRY and C_LEGEND_POS.
	 */
	public static final byte[] C_LEGEND = {'c',':','l','e','g','e','n','d'};
	public static final byte[] C_PLOT_AREA = {'c',':','p','l','o','t','A','r','e','a'};
	public static final byte[] C_PLOT_VIS_ONLY = {'c',':','p','l','o','t','V','i','s','O','n','l','y'};
	public static final byte[] C_SHOW_DLBLS_OVER_MAX = {'c',':','s','h','o','w','D','L','b','l','s','O','v','e','r','M','a','x'};
	public static final byte[] C_SIDE_WALL = {'c',':','s','i','d','e','W','a','l','l'};
	public static final byte[] C_TITLE = {'c',':','t','i','t','l','e'};
	public static final byte[] C_LEGEND_ENTRY = {'c',':','l','e','g','e','n','d','E','n','t','r','y'};
	public static final byte[] C_LEGEND_POS = {'c',':','l','e','g','e','n','d','P','o','s'};
	/**
	 * These are values of the val attribute on c:dispBlanksAs, not element names, so they carry no
	 * prefix. The same holds for every unprefixed constant below that is not named ATTR_.
	 */
	public static final byte[] BLANKS_GAP = {'g','a','p'};
	public static final byte[] BLANKS_SPAN = {'s','p','a','n'};
	public static final byte[] BLANKS_ZERO = {'z','e','r','o'};
	public static final byte[] C_THICKNESS = {'c',':','t','h','i','c','k','n','e','s','s'};
	public static final byte[] C_PICTURE_OPTIONS = {'c',':','p','i','c','t','u','r','e','O','p','t','i','o','n','s'};
	public static final byte[] C_APPLY_TO_END = {'c',':','a','p','p','l','y','T','o','E','n','d'};
	public static final byte[] C_APPLY_TO_FRONT = {'c',':','a','p','p','l','y','T','o','F','r','o','n','t'};
	public static final byte[] C_APPLY_TO_SIDES = {'c',':','a','p','p','l','y','T','o','S','i','d','e','s'};
	public static final byte[] C_PICTURE_FORMAT = {'c',':','p','i','c','t','u','r','e','F','o','r','m','a','t'};
	public static final byte[] C_PICTURE_STACK_UNIT = {'c',':','p','i','c','t','u','r','e','S','t','a','c','k','U','n','i','t'};
	/**
	 * Values for c:pictureFormat. PICTURE_STACK is the first five bytes of PICTURE_STACK_SCALE, so
	 * the lengths must be compared as well.
	 */
	public static final byte[] PICTURE_STACK = {'s','t','a','c','k'};
	public static final byte[] PICTURE_STACK_SCALE = {'s','t','a','c','k','S','c','a','l','e'};
	public static final byte[] PICTURE_STRETCH = {'s','t','r','e','t','c','h'};
	public static final byte[] C_OVERLAY = {'c',':','o','v','e','r','l','a','y'};
	public static final byte[] C_LAYOUT = {'c',':','l','a','y','o','u','t'};
	public static final byte[] C_MANUAL_LAYOUT = {'c',':','m','a','n','u','a','l','L','a','y','o','u','t'};
	public static final byte[] C_LAYOUT_TARGET = {'c',':','l','a','y','o','u','t','T','a','r','g','e','t'};
	/**
	 * C_X is a prefix of both C_X_MODE and C_X_VAL. C_Y relates the same way to C_Y_MODE and
	 * C_Y_VAL, and C_W and C_H to their MODE forms.
	 */
	public static final byte[] C_X = {'c',':','x'};
	public static final byte[] C_Y = {'c',':','y'};
	public static final byte[] C_W = {'c',':','w'};
	public static final byte[] C_H = {'c',':','h'};
	public static final byte[] C_X_MODE = {'c',':','x','M','o','d','e'};
	public static final byte[] C_Y_MODE = {'c',':','y','M','o','d','e'};
	public static final byte[] C_W_MODE = {'c',':','w','M','o','d','e'};
	public static final byte[] C_H_MODE = {'c',':','h','M','o','d','e'};
	/**
	 * Values for c:layoutTarget.
	 */
	public static final byte[] LAYOUT_TARGET_OUTER = {'o','u','t','e','r'};
	public static final byte[] LAYOUT_TARGET_INNER = {'i','n','n','e','r'};
	/**
	 * Values for the xMode, yMode, wMode and hMode elements.
	 */
	public static final byte[] LAYOUT_MODE_EDGE = {'e','d','g','e'};
	public static final byte[] LAYOUT_MODE_FACTOR = {'f','a','c','t','o','r'};
	public static final byte[] C_TX = {'c',':','t','x'};
	public static final byte[] C_RICH = {'c',':','r','i','c','h'};
	public static final byte[] C_STR_REF = {'c',':','s','t','r','R','e','f'};
	public static final byte[] C_F = {'c',':','f'};
	public static final byte[] C_STR_CACHE = {'c',':','s','t','r','C','a','c','h','e'};
	public static final byte[] C_D_TABLE = {'c',':','d','T','a','b','l','e'};
	public static final byte[] C_SHOW_HORZ_BORDER = {'c',':','s','h','o','w','H','o','r','z','B','o','r','d','e','r'};
	public static final byte[] C_SHOW_KEYS = {'c',':','s','h','o','w','K','e','y','s'};
	public static final byte[] C_SHOW_OUTLINE = {'c',':','s','h','o','w','O','u','t','l','i','n','e'};
	public static final byte[] C_SHOW_VERT_BORDER = {'c',':','s','h','o','w','V','e','r','t','B','o','r','d','e','r'};
	public static final byte[] C_AX_ID = {'c',':','a','x','I','d'};
	public static final byte[] C_AX_POS = {'c',':','a','x','P','o','s'};
	public static final byte[] C_CROSS_AX = {'c',':','c','r','o','s','s','A','x'};
	public static final byte[] C_CROSSES = {'c',':','c','r','o','s','s','e','s'};
	public static final byte[] C_CROSSES_AT = {'c',':','c','r','o','s','s','e','s','A','t'};
	public static final byte[] C_MAJOR_GRIDLINES = {'c',':','m','a','j','o','r','G','r','i','d','l','i','n','e','s'};
	public static final byte[] C_MAJOR_TICK_MARK = {'c',':','m','a','j','o','r','T','i','c','k','M','a','r','k'};
	public static final byte[] C_MINOR_GRIDLINES = {'c',':','m','i','n','o','r','G','r','i','d','l','i','n','e','s'};
	public static final byte[] C_MINOR_TICK_MARK = {'c',':','m','i','n','o','r','T','i','c','k','M','a','r','k'};
	public static final byte[] C_NUM_FMT = {'c',':','n','u','m','F','m','t'};
	public static final byte[] C_TICK_LBL_POS = {'c',':','t','i','c','k','L','b','l','P','o','s'};
	public static final byte[] C_SCALING = {'c',':','s','c','a','l','i','n','g'};
	public static final byte[] C_LOG_BASE = {'c',':','l','o','g','B','a','s','e'};
	public static final byte[] C_MAX = {'c',':','m','a','x'};
	public static final byte[] C_MIN = {'c',':','m','i','n'};
	public static final byte[] C_ORIENTATION = {'c',':','o','r','i','e','n','t','a','t','i','o','n'};
	/**
	 * Values for c:orientation. The two differ only in the order of the same six letters.
	 */
	public static final byte[] ORIENTATION_MIN_MAX = {'m','i','n','M','a','x'};
	public static final byte[] ORIENTATION_MAX_MIN = {'m','a','x','M','i','n'};
	/**
	 * Values for c:crosses. CROSSES_MAX and CROSSES_MIN hold the same bytes as C_MAX and C_MIN
	 * without the "c:" prefix.
	 */
	public static final byte[] CROSSES_AUTO_ZERO = {'a','u','t','o','Z','e','r','o'};
	public static final byte[] CROSSES_MAX = {'m','a','x'};
	public static final byte[] CROSSES_MIN = {'m','i','n'};
	/**
	 * Values for the major and minor tick mark elements. TICK_MARK_NONE holds the same bytes as
	 * TICK_LBL_POS_NONE, SYMBOL_NONE and SCATTER_STYLE_NONE. A content comparison cannot tell them
	 * apart, so the enclosing element must decide which enumeration is meant.
	 */
	public static final byte[] TICK_MARK_CROSS = {'c','r','o','s','s'};
	public static final byte[] TICK_MARK_IN = {'i','n'};
	public static final byte[] TICK_MARK_OUT = {'o','u','t'};
	public static final byte[] TICK_MARK_NONE = {'n','o','n','e'};
	/**
	 * Attribute names. Unlike element names, they have no prefix.
	 */
	public static final byte[] ATTR_FORMAT_CODE = {'f','o','r','m','a','t','C','o','d','e'};
	public static final byte[] ATTR_SOURCE_LINKED = {'s','o','u','r','c','e','L','i','n','k','e','d'};
	/**
	 * Values for c:tickLblPos.
	 */
	public static final byte[] TICK_LBL_POS_HIGH = {'h','i','g','h'};
	public static final byte[] TICK_LBL_POS_LOW = {'l','o','w'};
	public static final byte[] TICK_LBL_POS_NEXT_TO = {'n','e','x','t','T','o'};
	public static final byte[] TICK_LBL_POS_NONE = {'n','o','n','e'};
	public static final byte[] C_MAJOR_UNIT = {'c',':','m','a','j','o','r','U','n','i','t'};
	public static final byte[] C_MINOR_UNIT = {'c',':','m','i','n','o','r','U','n','i','t'};
	public static final byte[] C_DATE_AX = {'c',':','d','a','t','e','A','x'};
	public static final byte[] C_BASE_TIME_UNIT = {'c',':','b','a','s','e','T','i','m','e','U','n','i','t'};
	public static final byte[] C_MAJOR_TIME_UNIT = {'c',':','m','a','j','o','r','T','i','m','e','U','n','i','t'};
	public static final byte[] C_MINOR_TIME_UNIT = {'c',':','m','i','n','o','r','T','i','m','e','U','n','i','t'};
	/**
	 * Values shared by c:baseTimeUnit, c:majorTimeUnit and c:minorTimeUnit.
	 */
	public static final byte[] TIME_UNIT_DAYS = {'d','a','y','s'};
	public static final byte[] TIME_UNIT_MONTHS = {'m','o','n','t','h','s'};
	public static final byte[] TIME_UNIT_YEARS = {'y','e','a','r','s'};
	public static final byte[] C_VAL_AX = {'c',':','v','a','l','A','x'};
	public static final byte[] C_CROSS_BETWEEN = {'c',':','c','r','o','s','s','B','e','t','w','e','e','n'};
	/**
	 * Values for c:crossBetween.
	 */
	public static final byte[] CROSS_BETWEEN_BETWEEN = {'b','e','t','w','e','e','n'};
	public static final byte[] CROSS_BETWEEN_MID_CAT = {'m','i','d','C','a','t'};
	public static final byte[] C_DISP_UNITS = {'c',':','d','i','s','p','U','n','i','t','s'};
	public static final byte[] C_BUILT_IN_UNIT = {'c',':','b','u','i','l','t','I','n','U','n','i','t'};
	public static final byte[] C_CUST_UNIT = {'c',':','c','u','s','t','U','n','i','t'};
	public static final byte[] C_DISP_UNITS_LBL = {'c',':','d','i','s','p','U','n','i','t','s','L','b','l'};
	/**
	 * Values for c:builtInUnit inside c:dispUnits. UNIT_HUNDREDS is the first eight bytes of
	 * UNIT_HUNDRED_THOUSANDS and UNIT_HUNDRED_MILLIONS, so only an exact-length match separates
	 * them.
	 */
	public static final byte[] UNIT_HUNDREDS = {'h','u','n','d','r','e','d','s'};
	public static final byte[] UNIT_THOUSANDS = {'t','h','o','u','s','a','n','d','s'};
	public static final byte[] UNIT_TEN_THOUSANDS = {'t','e','n','T','h','o','u','s','a','n','d','s'};
	public static final byte[] UNIT_HUNDRED_THOUSANDS = {'h','u','n','d','r','e','d','T','h','o','u','s','a','n','d','s'};
	public static final byte[] UNIT_MILLIONS = {'m','i','l','l','i','o','n','s'};
	public static final byte[] UNIT_TEN_MILLIONS = {'t','e','n','M','i','l','l','i','o','n','s'};
	public static final byte[] UNIT_HUNDRED_MILLIONS = {'h','u','n','d','r','e','d','M','i','l','l','i','o','n','s'};
	public static final byte[] UNIT_BILLIONS = {'b','i','l','l','i','o','n','s'};
	public static final byte[] UNIT_TRILLIONS = {'t','r','i','l','l','i','o','n','s'};
	public static final byte[] C_CAT_AX = {'c',':','c','a','t','A','x'};
	public static final byte[] C_SER_AX = {'c',':','s','e','r','A','x'};
	public static final byte[] C_LBL_OFFSET = {'c',':','l','b','l','O','f','f','s','e','t'};
	public static final byte[] C_LBL_ALGN = {'c',':','l','b','l','A','l','g','n'};
	public static final byte[] C_NO_MULTI_LVL_LBL = {'c',':','n','o','M','u','l','t','i','L','v','l','L','b','l'};
	public static final byte[] C_TICK_LBL_SKIP = {'c',':','t','i','c','k','L','b','l','S','k','i','p'};
	public static final byte[] C_TICK_MARK_SKIP = {'c',':','t','i','c','k','M','a','r','k','S','k','i','p'};
	/**
	 * C_SER is a prefix of C_SER_AX and C_SER_LINES.
	 */
	public static final byte[] C_SER = {'c',':','s','e','r'};
	public static final byte[] C_ORDER = {'c',':','o','r','d','e','r'};
	public static final byte[] C_D_PT = {'c',':','d','P','t'};
	public static final byte[] C_BUBBLE_3D = {'c',':','b','u','b','b','l','e','3','D'};
	public static final byte[] C_EXPLOSION = {'c',':','e','x','p','l','o','s','i','o','n'};
	public static final byte[] C_INVERT_IF_NEGATIVE = {'c',':','i','n','v','e','r','t','I','f','N','e','g','a','t','i','v','e'};
	public static final byte[] C_MARKER = {'c',':','m','a','r','k','e','r'};
	public static final byte[] C_SIZE = {'c',':','s','i','z','e'};
	public static final byte[] C_SYMBOL = {'c',':','s','y','m','b','o','l'};
	/**
	 * Values for c:symbol inside c:marker. SYMBOL_PLUS holds the same bytes as ERR_BAR_TYPE_PLUS.
	 * SYMBOL_X is a single byte.
	 */
	public static final byte[] SYMBOL_DOT = {'d','o','t'};
	public static final byte[] SYMBOL_DASH = {'d','a','s','h'};
	public static final byte[] SYMBOL_PLUS = {'p','l','u','s'};
	public static final byte[] SYMBOL_CIRCLE = {'c','i','r','c','l','e'};
	public static final byte[] SYMBOL_STAR = {'s','t','a','r'};
	public static final byte[] SYMBOL_X = {'x'};
	public static final byte[] SYMBOL_TRIANGLE = {'t','r','i','a','n','g','l','e'};
	public static final byte[] SYMBOL_SQUARE = {'s','q','u','a','r','e'};
	public static final byte[] SYMBOL_DIAMOND = {'d','i','a','m','o','n','d'};
	public static final byte[] SYMBOL_PICTURE = {'p','i','c','t','u','r','e'};
	public static final byte[] SYMBOL_NONE = {'n','o','n','e'};
	public static final byte[] C_D_LBL = {'c',':','d','L','b','l'};
	public static final byte[] C_LEADER_LINES = {'c',':','l','e','a','d','e','r','L','i','n','e','s'};
	public static final byte[] C_SEPARATOR = {'c',':','s','e','p','a','r','a','t','o','r'};
	public static final byte[] C_SHOW_BUBBLE_SIZE = {'c',':','s','h','o','w','B','u','b','b','l','e','S','i','z','e'};
	public static final byte[] C_SHOW_CAT_NAME = {'c',':','s','h','o','w','C','a','t','N','a','m','e'};
	public static final byte[] C_SHOW_LEADER_LINES = {'c',':','s','h','o','w','L','e','a','d','e','r','L','i','n','e','s'};
	public static final byte[] C_SHOW_LEGEND_KEY = {'c',':','s','h','o','w','L','e','g','e','n','d','K','e','y'};
	public static final byte[] C_SHOW_PERCENT = {'c',':','s','h','o','w','P','e','r','c','e','n','t'};
	public static final byte[] C_SHOW_SER_NAME = {'c',':','s','h','o','w','S','e','r','N','a','m','e'};
	public static final byte[] C_SHOW_VAL = {'c',':','s','h','o','w','V','a','l'};
	public static final byte[] C_D_LBL_POS = {'c',':','d','L','b','l','P','o','s'};
	/**
	 * Values for c:dLblPos. Four of them are one byte each. A match on the first byte alone would
	 * merge DLBL_POS_B with DLBL_POS_BEST_FIT, and DLBL_POS_L with nothing else. The full length
	 * must be checked.
	 */
	public static final byte[] DLBL_POS_B = {'b'};
	public static final byte[] DLBL_POS_BEST_FIT = {'b','e','s','t','F','i','t'};
	public static final byte[] DLBL_POS_CTR = {'c','t','r'};
	public static final byte[] DLBL_POS_IN_BASE = {'i','n','B','a','s','e'};
	public static final byte[] DLBL_POS_IN_END = {'i','n','E','n','d'};
	public static final byte[] DLBL_POS_L = {'l'};
	public static final byte[] DLBL_POS_OUT_END = {'o','u','t','E','n','d'};
	public static final byte[] DLBL_POS_R = {'r'};
	public static final byte[] DLBL_POS_T = {'t'};
	public static final byte[] C_ERR_BARS = {'c',':','e','r','r','B','a','r','s'};
	public static final byte[] C_ERR_DIR = {'c',':','e','r','r','D','i','r'};
	public static final byte[] C_MINUS = {'c',':','m','i','n','u','s'};
	public static final byte[] C_NO_END_CAP = {'c',':','n','o','E','n','d','C','a','p'};
	public static final byte[] C_PLUS = {'c',':','p','l','u','s'};
	/**
	 * C_VAL is a prefix of C_VAL_AX, which is defined earlier in this interface.
	 */
	public static final byte[] C_VAL = {'c',':','v','a','l'};
	public static final byte[] C_ERR_BAR_TYPE = {'c',':','e','r','r','B','a','r','T','y','p','e'};
	/**
	 * Values for c:errBarType.
	 */
	public static final byte[] ERR_BAR_TYPE_PLUS = {'p','l','u','s'};
	public static final byte[] ERR_BAR_TYPE_MINUS = {'m','i','n','u','s'};
	public static final byte[] ERR_BAR_TYPE_BOTH = {'b','o','t','h'};
	public static final byte[] C_ERR_VAL_TYPE = {'c',':','e','r','r','V','a','l','T','y','p','e'};
	/**
	 * Values for c:errValType. ERR_VAL_TYPE_CUST holds the same bytes as SPLIT_TYPE_CUST.
	 */
	public static final byte[] ERR_VAL_TYPE_CUST = {'c','u','s','t'};
	public static final byte[] ERR_VAL_TYPE_FIXED_VAL = {'f','i','x','e','d','V','a','l'};
	public static final byte[] ERR_VAL_TYPE_PERCENTAGE = {'p','e','r','c','e','n','t','a','g','e'};
	public static final byte[] ERR_VAL_TYPE_STD_DEV = {'s','t','d','D','e','v'};
	public static final byte[] ERR_VAL_TYPE_STD_ERR = {'s','t','d','E','r','r'};
	/**
	 * C_CAT is a prefix of C_CAT_AX.
	 */
	public static final byte[] C_CAT = {'c',':','c','a','t'};
	/**
	 * C_TRENDLINE is a prefix of both C_TRENDLINE_LBL and C_TRENDLINE_TYPE.
	 */
	public static final byte[] C_TRENDLINE = {'c',':','t','r','e','n','d','l','i','n','e'};
	public static final byte[] C_BACKWARD = {'c',':','b','a','c','k','w','a','r','d'};
	public static final byte[] C_DISP_EQ = {'c',':','d','i','s','p','E','q'};
	public static final byte[] C_DISP_RSQR = {'c',':','d','i','s','p','R','S','q','r'};
	public static final byte[] C_FORWARD = {'c',':','f','o','r','w','a','r','d'};
	public static final byte[] C_INTERCEPT = {'c',':','i','n','t','e','r','c','e','p','t'};
	public static final byte[] C_NAME = {'c',':','n','a','m','e'};
	public static final byte[] C_PERIOD = {'c',':','p','e','r','i','o','d'};
	public static final byte[] C_TRENDLINE_LBL = {'c',':','t','r','e','n','d','l','i','n','e','L','b','l'};
	public static final byte[] C_TRENDLINE_TYPE = {'c',':','t','r','e','n','d','l','i','n','e','T','y','p','e'};
	public static final byte[] TRENDLINE_EXP = {'e','x','p'};
	public static final byte[] TRENDLINE_LINEAR = {'l','n','e','a','r'};
	public static final byte[] TRENDLINE_LOG = {'l','o','g'};
	public static final byte[] TRENDLINE_MOVING_AVG = {'m','o','v','i','n','g','A','v','g'};
	public static final byte[] TRENDLINE_POLY = {'p','o','l','y'};
	public static final byte[] TRENDLINE_POWER = {'p','o','w','e','r'};
	public static final byte[] C_SHAPE = {'c',':','s','h','a','p','e'};
	/**
	 * Values for c:shape. SHAPE_CONE and SHAPE_PYRAMID are prefixes of their TO_MAX forms.
	 */
	public static final byte[] SHAPE_BOX = {'b','o','x'};
	public static final byte[] SHAPE_CONE = {'c','o','n','e'};
	public static final byte[] SHAPE_CONE_TO_MAX = {'c','o','n','e','T','o','M','a','x'};
	public static final byte[] SHAPE_CYLINDER = {'c','y','l','i','n','d','e','r'};
	public static final byte[] SHAPE_PYRAMID = {'p','y','r','a','m','i','d'};
	public static final byte[] SHAPE_PYRAMID_TO_MAX = {'p','y','r','a','m','i','d','T','o','M','a','x'};
	public static final byte[] C_BAR_DIR = {'c',':','b','a','r','D','i','r'};
	public static final byte[] C_GROUPING = {'c',':','g','r','o','u','p','i','n','g'};
	/**
	 * Values for c:barDir. BAR_DIR_BAR holds the same bytes as OF_PIE_TYPE_BAR.
	 */
	public static final byte[] BAR_DIR_COL = {'c','o','l'};
	public static final byte[] BAR_DIR_BAR = {'b','a','r'};
	/**
	 * Values for c:grouping.
	 */
	public static final byte[] GROUPING_CLUSTERED = {'c','l','u','s','t','e','r','e','d'};
	public static final byte[] GROUPING_PERCENT_STACKED = {'p','e','r','c','e','n','t','S','t','a','c','k','e','d'};
	public static final byte[] GROUPING_STACKED = {'s','t','a','c','k','e','d'};
	public static final byte[] GROUPING_STANDARD = {'s','t','a','n','d','a','r','d'};
	public static final byte[] C_BAR_CHART = {'c',':','b','a','r','C','h','a','r','t'};
	public static final byte[] C_OVERLAP = {'c',':','o','v','e','r','l','a','p'};
	public static final byte[] C_BAR_3D_CHART = {'c',':','b','a','r','3','D','C','h','a','r','t'};
	public static final byte[] C_DROP_LINES = {'c',':','d','r','o','p','L','i','n','e','s'};
	/**
	 * C_LINE_CHART and C_LINE_3D_CHART share their first six bytes. The same is true of the bar,
	 * area and pie pairs.
	 */
	public static final byte[] C_LINE_CHART = {'c',':','l','i','n','e','C','h','a','r','t'};
	public static final byte[] C_HI_LOW_LINES = {'c',':','h','i','L','o','w','L','i','n','e','s'};
	public static final byte[] C_SMOOTH = {'c',':','s','m','o','o','t','h'};
	public static final byte[] C_UP_DOWN_BARS = {'c',':','u','p','D','o','w','n','B','a','r','s'};
	public static final byte[] C_DOWN_BARS = {'c',':','d','o','w','n','B','a','r','s'};
	public static final byte[] C_UP_BARS = {'c',':','u','p','B','a','r','s'};
	public static final byte[] C_LINE_3D_CHART = {'c',':','l','i','n','e','3','D','C','h','a','r','t'};
	public static final byte[] C_GAP_DEPTH = {'c',':','g','a','p','D','e','p','t','h'};
	public static final byte[] C_AREA_CHART = {'c',':','a','r','e','a','C','h','a','r','t'};
	public static final byte[] C_AREA_3D_CHART = {'c',':','a','r','e','a','3','D','C','h','a','r','t'};
	public static final byte[] C_PIE_CHART = {'c',':','p','i','e','C','h','a','r','t'};
	public static final byte[] C_FIRST_SLICE_ANG = {'c',':','f','i','r','s','t','S','l','i','c','e','A','n','g'};
	public static final byte[] C_PIE_3D_CHART = {'c',':','p','i','e','3','D','C','h','a','r','t'};
	public static final byte[] C_OF_PIE_CHART = {'c',':','o','f','P','i','e','C','h','a','r','t'};
	public static final byte[] C_SECOND_PIE_SIZE = {'c',':','s','e','c','o','n','d','P','i','e','S','i','z','e'};
	public static final byte[] C_SPLIT_POS = {'c',':','s','p','l','i','t','P','o','s'};
	public static final byte[] C_CUST_SPLIT = {'c',':','c','u','s','t','S','p','l','i','t'};
	public static final byte[] C_SECOND_PIE_PT = {'c',':','s','e','c','o','n','d','P','i','e','P','t'};
	public static final byte[] C_SPLIT_TYPE = {'c',':','s','p','l','i','t','T','y','p','e'};
	/**
	 * Values for c:splitType.
	 */
	public static final byte[] SPLIT_TYPE_AUTO = {'a','u','t','o'};
	public static final byte[] SPLIT_TYPE_CUST = {'c','u','s','t'};
	public static final byte[] SPLIT_TYPE_PERCENT = {'p','e','r','c','e','n','t'};
	public static final byte[] SPLIT_TYPE_POS = {'p','o','s'};
	/**
	 * Values for c:ofPieType.
	 */
	public static final byte[] C_OF_PIE_TYPE = {'c',':','o','f','P','i','e','T','y','p','e'};
	public static final byte[] OF_PIE_TYPE_BAR = {'b','a','r'};
	public static final byte[] OF_PIE_TYPE_PIE = {'p','i','e'};
	public static final byte[] C_DOUGHNUT_CHART = {'c',':','d','o','u','g','h','n','u','t','C','h','a','r','t'};
	public static final byte[] C_HOLE_SIZE = {'c',':','h','o','l','e','S','i','z','e'};
	public static final byte[] C_STOCK_CHART = {'c',':','s','t','o','c','k','C','h','a','r','t'};
	public static final byte[] C_SCATTER_CHART = {'c',':','s','c','a','t','t','e','r','C','h','a','r','t'};
	public static final byte[] C_SCATTER_STYLE = {'c',':','s','c','a','t','t','e','r','S','t','y','l','e'};
	/**
	 * Values for c:scatterStyle. SCATTER_STYLE_LINE is a prefix of SCATTER_STYLE_LINE_MARKER, and
	 * SCATTER_STYLE_SMOOTH is a prefix of SCATTER_STYLE_SMOOTH_MARKER.
	 */
	public static final byte[] SCATTER_STYLE_LINE = {'l','i','n','e'};
	public static final byte[] SCATTER_STYLE_LINE_MARKER = {'l','i','n','e','M','a','r','k','e','r'};
	public static final byte[] SCATTER_STYLE_MARKER = {'m','a','r','k','e','r'};
	public static final byte[] SCATTER_STYLE_NONE = {'n','o','n','e'};
	public static final byte[] SCATTER_STYLE_SMOOTH = {'s','m','o','o','t','h'};
	public static final byte[] SCATTER_STYLE_SMOOTH_MARKER = {'s','m','o','o','t','h','M','a','r','k','e','r'};
	/**
	 * C_X_VAL and C_Y_VAL begin with the bytes of C_X and C_Y, so they depend on exact-length
	 * comparison as well.
	 */
	public static final byte[] C_X_VAL = {'c',':','x','V','a','l'};
	public static final byte[] C_Y_VAL = {'c',':','y','V','a','l'};
	// -- chart reader names (generated block) --
	public static final byte[] VALUE_ATTR = XmlBytes.toUtf8Bytes("val");
	public static final byte[] FORMULA_BLOCK_TAG = XmlBytes.toUtf8Bytes("c:chartSpace");
	public static final byte[] PAIR_LIST_TAG = XmlBytes.toUtf8Bytes("c:clrMapOvr");
	public static final byte[] TITLE_ATTR_TAG = XmlBytes.toUtf8Bytes("c:roundedCorners");
	public static final byte[] READ_ONLY_TAG = XmlBytes.toUtf8Bytes("c:date1904");
	public static final byte[] LOCALE_TAG = XmlBytes.toUtf8Bytes("c:lang");
	public static final byte[] ACTIVE_SHEET_TAG = XmlBytes.toUtf8Bytes("c:style");
	public static final byte[] PROPS_TAG = XmlBytes.toUtf8Bytes("c:spPr");
	public static final byte[] PAIR_TAG = XmlBytes.toUtf8Bytes("c:txPr");
	public static final byte[] MODEL_BLOCK_TAG = XmlBytes.toUtf8Bytes("c:chart");
	public static final byte[] VIEW_LIST_TAG = XmlBytes.toUtf8Bytes("mc:AlternateContent");
	public static final byte[] VIEW_ITEM_TAG = XmlBytes.toUtf8Bytes("mc:Choice");
	public static final byte[] VIEW_SETTINGS_TAG = XmlBytes.toUtf8Bytes("mc:Fallback");
	public static final byte[] TYPE_INDEX_TAG = XmlBytes.toUtf8Bytes("c:thickness");
	public static final byte[] FORMAT_STATE_TAG = XmlBytes.toUtf8Bytes("c:pictureOptions");
	public static final byte[] RUN_PROPS_TAG = XmlBytes.toUtf8Bytes("c:tx");
	public static final byte[] TAG_SPEC_TAG = XmlBytes.toUtf8Bytes("c:strRef");
	public static final byte[] MARK_TAG = XmlBytes.toUtf8Bytes("c:rich");
	public static final byte[] ROW_BLOCK_TAG = XmlBytes.toUtf8Bytes("c:catAx");
	public static final byte[] CELL_BLOCK_TAG = XmlBytes.toUtf8Bytes("c:serAx");
	public static final byte[] OUTPUT_TAG = XmlBytes.toUtf8Bytes("c:lblOffset");
	public static final byte[] MODE_TAG = XmlBytes.toUtf8Bytes("c:lblAlgn");
	public static final byte[] WRAP_DEFAULT_VALUE = XmlBytes.toUtf8Bytes("l");
	public static final byte[] WRAP_TWO_VALUE = XmlBytes.toUtf8Bytes("r");
	public static final byte[] WRAP_NONE_VALUE = XmlBytes.toUtf8Bytes("b");
	public static final byte[] WRAP_ONE_VALUE = XmlBytes.toUtf8Bytes("t");
	public static final byte[] WRAP_THREE_VALUE = XmlBytes.toUtf8Bytes("tr");
	public static final byte[] MODE_DEFAULT_VALUE = XmlBytes.toUtf8Bytes("ctr");
	public static final byte[] START_TAG = XmlBytes.toUtf8Bytes("c:noMultiLvlLbl");
	public static final byte[] SIZE_TAG = XmlBytes.toUtf8Bytes("c:tickLblSkip");
	public static final byte[] LIMIT_TAG = XmlBytes.toUtf8Bytes("c:tickMarkSkip");
	public static final byte[] ENTRY_NAME_TAG = XmlBytes.toUtf8Bytes("c:auto");
	public static final byte[] ENUM_ATTR = XmlBytes.toUtf8Bytes("anchorCtr");
	public static final byte[] ON_VALUE = XmlBytes.toUtf8Bytes("1");
	public static final byte[] ALIGN_ATTR = XmlBytes.toUtf8Bytes("anchor");
	public static final byte[] ALIGN_LEFT_VALUE = XmlBytes.toUtf8Bytes("t");
	public static final byte[] ALIGN_RIGHT_VALUE = XmlBytes.toUtf8Bytes("b");
	public static final byte[] SIZE_ATTR = XmlBytes.toUtf8Bytes("bIns");
	public static final byte[] WIDTH_ATTR = XmlBytes.toUtf8Bytes("lIns");
	public static final byte[] HEIGHT_ATTR = XmlBytes.toUtf8Bytes("rIns");
	public static final byte[] SPACING_ATTR = XmlBytes.toUtf8Bytes("tIns");
	public static final byte[] FLAG_ATTR = XmlBytes.toUtf8Bytes("wrap");
	public static final byte[] FLAG_ON = XmlBytes.toUtf8Bytes("square");
	public static final byte[] HEADER_BLOCK_TAG = XmlBytes.toUtf8Bytes("a:bodyPr");
	public static final byte[] ANNOT_TAG = XmlBytes.toUtf8Bytes("a:normAutofit");
	public static final byte[] NAME_ATTR = XmlBytes.toUtf8Bytes("fontScale");
	public static final byte[] REF_ATTR = XmlBytes.toUtf8Bytes("lnSpcReduction");
	public static final byte[] OBJECT_TAG = XmlBytes.toUtf8Bytes("a:pPr");
	public static final byte[] FILL_ATTR = XmlBytes.toUtf8Bytes("c:dLblPos");
	public static final byte[] FILL_NONE = XmlBytes.toUtf8Bytes("b");
	public static final byte[] FILL_1 = XmlBytes.toUtf8Bytes("bestFit");
	public static final byte[] FILL_2 = XmlBytes.toUtf8Bytes("ctr");
	public static final byte[] FILL_3 = XmlBytes.toUtf8Bytes("inBase");
	public static final byte[] FILL_4 = XmlBytes.toUtf8Bytes("inEnd");
	public static final byte[] FILL_5 = XmlBytes.toUtf8Bytes("l");
	public static final byte[] FILL_6 = XmlBytes.toUtf8Bytes("outEnd");
	public static final byte[] FILL_7 = XmlBytes.toUtf8Bytes("r");
	public static final byte[] FILL_8 = XmlBytes.toUtf8Bytes("t");
	public static final byte[] NAME_TAG = XmlBytes.toUtf8Bytes("c:delete");
	public static final byte[] FORMAT_TAG = XmlBytes.toUtf8Bytes("c:layout");
	public static final byte[] FONT_REF_TAG = XmlBytes.toUtf8Bytes("c:numFmt");
	public static final byte[] FONT_NAME_ATTR = XmlBytes.toUtf8Bytes("formatCode");
	public static final byte[] FONT_SIZE_ATTR = XmlBytes.toUtf8Bytes("sourceLinked");
	public static final byte[] SHADING_TAG = XmlBytes.toUtf8Bytes("c:separator");
	public static final byte[] INDENT_TAG = XmlBytes.toUtf8Bytes("c:showLegendKey");
	public static final byte[] SPACE_BEFORE_TAG = XmlBytes.toUtf8Bytes("c:showVal");
	public static final byte[] SPACE_AFTER_TAG = XmlBytes.toUtf8Bytes("c:showCatName");
	public static final byte[] KEEP_NEXT_TAG = XmlBytes.toUtf8Bytes("c:showSerName");
	public static final byte[] OUTLINE_LEVEL_TAG = XmlBytes.toUtf8Bytes("c:showPercent");
	public static final byte[] PAGE_BREAK_TAG = XmlBytes.toUtf8Bytes("c:showBubbleSize");
	public static final byte[] POSITION_ATTR = XmlBytes.toUtf8Bytes("c:idx");
	public static final byte[] END_INDEX_ATTR = XmlBytes.toUtf8Bytes("c:order");
	public static final byte[] TEXT_TAG = XmlBytes.toUtf8Bytes("c:v");
	public static final byte[] SHAPE_OPS_TAG = XmlBytes.toUtf8Bytes("c:marker");
	public static final byte[] LISTS_TAG = XmlBytes.toUtf8Bytes("c:dPt");
	public static final byte[] ATTRIBUTES_TAG = XmlBytes.toUtf8Bytes("c:dLbls");
	public static final byte[] COLUMN_DEFS_TAG = XmlBytes.toUtf8Bytes("c:errBars");
	public static final byte[] KIND_TAG = XmlBytes.toUtf8Bytes("c:errBarType");
	public static final byte[] KIND_A_VALUE = XmlBytes.toUtf8Bytes("both");
	public static final byte[] KIND_B_VALUE = XmlBytes.toUtf8Bytes("minus");
	public static final byte[] KIND_C_VALUE = XmlBytes.toUtf8Bytes("plus");
	public static final byte[] SUB_KIND_TAG = XmlBytes.toUtf8Bytes("c:errDir");
	public static final byte[] SUB_ZERO_VALUE = XmlBytes.toUtf8Bytes("x");
	public static final byte[] SUB_ONE_VALUE = XmlBytes.toUtf8Bytes("y");
	public static final byte[] LEVEL_TAG = XmlBytes.toUtf8Bytes("c:errValType");
	public static final byte[] LEVEL_ZERO_VALUE = XmlBytes.toUtf8Bytes("cust");
	public static final byte[] LEVEL_ONE_VALUE = XmlBytes.toUtf8Bytes("fixedVal");
	public static final byte[] LEVEL_TWO_VALUE = XmlBytes.toUtf8Bytes("percentage");
	public static final byte[] LEVEL_THREE_VALUE = XmlBytes.toUtf8Bytes("stdDev");
	public static final byte[] LEVEL_FOUR_VALUE = XmlBytes.toUtf8Bytes("stdErr");
	public static final byte[] TAG_ATTR_TAG = XmlBytes.toUtf8Bytes("c:noEndCap");
	public static final byte[] ITEM_ATTR_TAG = XmlBytes.toUtf8Bytes("c:val");
	public static final byte[] TEXT_BLOCK_TAG = XmlBytes.toUtf8Bytes("c:plus");
	public static final byte[] LOW_TAG = XmlBytes.toUtf8Bytes("c:numLit");
	public static final byte[] HIGH_TAG = XmlBytes.toUtf8Bytes("c:numRef");
	public static final byte[] TAIL_BLOCK_TAG = XmlBytes.toUtf8Bytes("c:minus");
	public static final byte[] VALUES_TAG = XmlBytes.toUtf8Bytes("c:cat");
	public static final byte[] SERIES_TAG = XmlBytes.toUtf8Bytes("c:strLit");
	public static final byte[] ENTRY_TAG = XmlBytes.toUtf8Bytes("c:multiLvlStrRef");
	public static final byte[] CELL_SPEC_TAG = XmlBytes.toUtf8Bytes("c:trendline");
	public static final byte[] ROW_TAG = XmlBytes.toUtf8Bytes("c:axId");
	public static final byte[] WRAP_TAG = XmlBytes.toUtf8Bytes("c:axPos");
	public static final byte[] WIDTH_TAG = XmlBytes.toUtf8Bytes("c:crossAx");
	public static final byte[] PLACEMENT_TAG = XmlBytes.toUtf8Bytes("c:crosses");
	public static final byte[] PLACEMENT_A_VALUE = XmlBytes.toUtf8Bytes("autoZero");
	public static final byte[] PLACEMENT_B_VALUE = XmlBytes.toUtf8Bytes("max");
	public static final byte[] PLACEMENT_C_VALUE = XmlBytes.toUtf8Bytes("min");
	public static final byte[] BORDER_TAG = XmlBytes.toUtf8Bytes("c:crossesAt");
	public static final byte[] INNER_BORDER_TAG = XmlBytes.toUtf8Bytes("c:majorGridlines");
	public static final byte[] OUTER_BORDER_TAG = XmlBytes.toUtf8Bytes("c:majorTickMark");
	public static final byte[] LINE_STYLE_1_VALUE = XmlBytes.toUtf8Bytes("cross");
	public static final byte[] LINE_STYLE_2_VALUE = XmlBytes.toUtf8Bytes("in");
	public static final byte[] LINE_STYLE_3_VALUE = XmlBytes.toUtf8Bytes("out");
	public static final byte[] LINE_STYLE_NONE_VALUE = XmlBytes.toUtf8Bytes("none");
	public static final byte[] FILL_BLOCK_TAG = XmlBytes.toUtf8Bytes("c:minorGridlines");
	public static final byte[] PATTERN_TAG = XmlBytes.toUtf8Bytes("c:minorTickMark");
	public static final byte[] SCALE_BLOCK_TAG = XmlBytes.toUtf8Bytes("c:scaling");
	public static final byte[] SCALE_MIN_TAG = XmlBytes.toUtf8Bytes("c:min");
	public static final byte[] SCALE_MAX_TAG = XmlBytes.toUtf8Bytes("c:max");
	public static final byte[] SCALE_STEP_TAG = XmlBytes.toUtf8Bytes("c:logBase");
	public static final byte[] SCALE_ORDER_TAG = XmlBytes.toUtf8Bytes("c:orientation");
	public static final byte[] ORDER_NORMAL_VALUE = XmlBytes.toUtf8Bytes("minMax");
	public static final byte[] ORDER_REVERSED_VALUE = XmlBytes.toUtf8Bytes("maxMin");
	public static final byte[] MARKER_TAG = XmlBytes.toUtf8Bytes("c:tickLblPos");
	public static final byte[] MARKER_1_VALUE = XmlBytes.toUtf8Bytes("high");
	public static final byte[] MARKER_2_VALUE = XmlBytes.toUtf8Bytes("low");
	public static final byte[] MARKER_3_VALUE = XmlBytes.toUtf8Bytes("nextTo");
	public static final byte[] MARKER_NONE_VALUE = XmlBytes.toUtf8Bytes("none");
	public static final byte[] TEXT_CONTENT_TAG = XmlBytes.toUtf8Bytes("c:title");
	public static final byte[] RUN_TEXT_TAG = XmlBytes.toUtf8Bytes("a:t");
	public static final byte[] ITEM_GROUP_TAG = XmlBytes.toUtf8Bytes("a:p");
	public static final byte[] PARA_TAG = XmlBytes.toUtf8Bytes("a:fld");
	public static final byte[] RUN_TAG = XmlBytes.toUtf8Bytes("a:r");
	public static final byte[] LAYOUT_TAG = XmlBytes.toUtf8Bytes("a:rPr");
	public static final byte[] LINE_BREAK_TAG = XmlBytes.toUtf8Bytes("a:br");
	public static final byte[] SHAPE_ID_ATTR = XmlBytes.toUtf8Bytes("lvl");
	public static final byte[] TEXT_REF_TAG = XmlBytes.toUtf8Bytes("a:endParaRPr");
	public static final byte[] GROUP_TAG = XmlBytes.toUtf8Bytes("a:lstStyle");
	public static final byte[] CODE_TAG = XmlBytes.toUtf8Bytes("c:overlay");
	public static final byte[] COUNT_TAG = XmlBytes.toUtf8Bytes("c:ptCount");
	public static final byte[] CELL_TAG = XmlBytes.toUtf8Bytes("c:pt");
	public static final byte[] INDEX_ATTR = XmlBytes.toUtf8Bytes("idx");
	public static final byte[] DATE_TAG = XmlBytes.toUtf8Bytes("c:barChart");
	public static final byte[] ENABLED_TAG = XmlBytes.toUtf8Bytes("c:barDir");
	public static final byte[] ENABLED_FALSE_VALUE = XmlBytes.toUtf8Bytes("bar");
	public static final byte[] ENABLED_TRUE_VALUE = XmlBytes.toUtf8Bytes("col");
	public static final byte[] LEVEL_ATTR = XmlBytes.toUtf8Bytes("c:gapWidth");
	public static final byte[] MODE_KIND_TAG = XmlBytes.toUtf8Bytes("c:grouping");
	public static final byte[] MODE_PLAIN_VALUE = XmlBytes.toUtf8Bytes("standard");
	public static final byte[] MODE_SHORT_VALUE = XmlBytes.toUtf8Bytes("stacked");
	public static final byte[] MODE_LONG_VALUE = XmlBytes.toUtf8Bytes("percentStacked");
	public static final byte[] MODE_WIDE_VALUE = XmlBytes.toUtf8Bytes("clustered");
	public static final byte[] LABEL_ATTR = XmlBytes.toUtf8Bytes("c:varyColors");
	public static final byte[] SERIES_BLOCK_TAG = XmlBytes.toUtf8Bytes("c:ser");
	public static final byte[] KEY_TAG = XmlBytes.toUtf8Bytes("c:shape");
	public static final byte[] KEY_ZERO_VALUE = XmlBytes.toUtf8Bytes("box");
	public static final byte[] KEY_ONE_VALUE = XmlBytes.toUtf8Bytes("cylinder");
	public static final byte[] KEY_TWO_VALUE = XmlBytes.toUtf8Bytes("cone");
	public static final byte[] KEY_THREE_VALUE = XmlBytes.toUtf8Bytes("coneToMax");
	public static final byte[] KEY_FOUR_VALUE = XmlBytes.toUtf8Bytes("pyramid");
	public static final byte[] KEY_FIVE_VALUE = XmlBytes.toUtf8Bytes("pyramidToMax");
	public static final byte[] NAME_ATTR_TAG = XmlBytes.toUtf8Bytes("c:invertIfNegative");
	public static final byte[] DISPLAY_TAG = XmlBytes.toUtf8Bytes("c:overlap");
	public static final byte[] MAP_TAG = XmlBytes.toUtf8Bytes("c:serLines");
	public static final byte[] SCALE_TAG = XmlBytes.toUtf8Bytes("c:gapDepth");
	public static final byte[] SCALE_END_TAG = XmlBytes.toUtf8Bytes("c:line3DChart");
	public static final byte[] CAPTION_TAG = XmlBytes.toUtf8Bytes("c:dropLines");
	public static final byte[] SIZE_BLOCK_TAG = XmlBytes.toUtf8Bytes("c:hiLowLines");
	public static final byte[] RANGE_TAG = XmlBytes.toUtf8Bytes("c:upDownBars");
	public static final byte[] RANGE_A_TAG = XmlBytes.toUtf8Bytes("c:upBars");
	public static final byte[] RANGE_B_TAG = XmlBytes.toUtf8Bytes("c:downBars");
	public static final byte[] MODE_FLAG_TAG = XmlBytes.toUtf8Bytes("c:smooth");
	public static final byte[] HEIGHT_TAG = XmlBytes.toUtf8Bytes("c:autoTitleDeleted");
	public static final byte[] LOCK_TAG = XmlBytes.toUtf8Bytes("c:dispBlanksAs");
	public static final byte[] TRUE_VALUE = XmlBytes.toUtf8Bytes("gap");
	public static final byte[] FALSE_VALUE = XmlBytes.toUtf8Bytes("zero");
	public static final byte[] NONE_VALUE = XmlBytes.toUtf8Bytes("span");
	public static final byte[] FORMULA_TAG = XmlBytes.toUtf8Bytes("c:plotVisOnly");
	public static final byte[] HIDDEN_TAG = XmlBytes.toUtf8Bytes("c:showDLblsOverMax");
	public static final byte[] PAGE_SETUP_TAG = XmlBytes.toUtf8Bytes("c:floor");
	public static final byte[] ROW_DEFS_TAG = XmlBytes.toUtf8Bytes("c:sideWall");
	public static final byte[] COLUMN_SETUP_TAG = XmlBytes.toUtf8Bytes("c:backWall");
	public static final byte[] TYPES_TAG = XmlBytes.toUtf8Bytes("c:legend");
	public static final byte[] VIEWS_TAG = XmlBytes.toUtf8Bytes("c:plotArea");
	public static final byte[] FORMAT_A_TAG = XmlBytes.toUtf8Bytes("c:applyToFront");
	public static final byte[] FORMAT_B_TAG = XmlBytes.toUtf8Bytes("c:applyToSides");
	public static final byte[] FORMAT_C_TAG = XmlBytes.toUtf8Bytes("c:applyToEnd");
	public static final byte[] FORMAT_D_TAG = XmlBytes.toUtf8Bytes("c:pictureFormat");
	public static final byte[] FORMAT_ZERO_VALUE = XmlBytes.toUtf8Bytes("stretch");
	public static final byte[] FORMAT_ONE_VALUE = XmlBytes.toUtf8Bytes("stack");
	public static final byte[] FORMAT_TWO_VALUE = XmlBytes.toUtf8Bytes("stackScale");
	public static final byte[] FORMAT_E_TAG = XmlBytes.toUtf8Bytes("c:pictureStackUnit");
	public static final byte[] CHART_TAG = XmlBytes.toUtf8Bytes("c:area3DChart");
	public static final byte[] TYPE_TAG = XmlBytes.toUtf8Bytes("c:legendEntry");
	public static final byte[] TYPE_POSITION_TAG = XmlBytes.toUtf8Bytes("c:legendPos");
	public static final byte[] SCALE_TAG_B = XmlBytes.toUtf8Bytes("c:pie3DChart");
	public static final byte[] GROUP_INDEX_TAG = XmlBytes.toUtf8Bytes("c:firstSliceAng");
	public static final byte[] SERIES_INDEX_TAG = XmlBytes.toUtf8Bytes("c:explosion");
	public static final byte[] FORMAT_ENTRY_TAG = XmlBytes.toUtf8Bytes("c:manualLayout");
	public static final byte[] FIRST_VALUE_TAG = XmlBytes.toUtf8Bytes("c:x");
	public static final byte[] SECOND_VALUE_TAG = XmlBytes.toUtf8Bytes("c:y");
	public static final byte[] THIRD_VALUE_TAG = XmlBytes.toUtf8Bytes("c:w");
	public static final byte[] FOURTH_VALUE_TAG = XmlBytes.toUtf8Bytes("c:h");
	public static final byte[] FIRST_FLAG_TAG = XmlBytes.toUtf8Bytes("c:xMode");
	public static final byte[] YES_VALUE = XmlBytes.toUtf8Bytes("edge");
	public static final byte[] NO_VALUE = XmlBytes.toUtf8Bytes("factor");
	public static final byte[] SECOND_FLAG_TAG = XmlBytes.toUtf8Bytes("c:yMode");
	public static final byte[] THIRD_FLAG_TAG = XmlBytes.toUtf8Bytes("c:wMode");
	public static final byte[] FOURTH_FLAG_TAG = XmlBytes.toUtf8Bytes("c:hMode");
	public static final byte[] ENTRY_MODE_TAG = XmlBytes.toUtf8Bytes("c:layoutTarget");
	public static final byte[] ENTRY_MODE_ZERO_VALUE = XmlBytes.toUtf8Bytes("inner");
	public static final byte[] ENTRY_MODE_ONE_VALUE = XmlBytes.toUtf8Bytes("outer");
	public static final byte[] TEXT_VALUE_TAG = XmlBytes.toUtf8Bytes("c:f");
	public static final byte[] ID_TAG = XmlBytes.toUtf8Bytes("c:strCache");
	public static final byte[] LISTS_BLOCK_TAG = XmlBytes.toUtf8Bytes("c:multiLvlStrCache");
	public static final byte[] LIST_ENTRY_TAG = XmlBytes.toUtf8Bytes("c:lvl");
	public static final byte[] TITLE_TAG = XmlBytes.toUtf8Bytes("c:formatCode");
	public static final byte[] DATA_TAG = XmlBytes.toUtf8Bytes("c:numCache");
	public static final byte[] WINDOW_TAG = XmlBytes.toUtf8Bytes("c:dTable");
	public static final byte[] PAGE_TAG = XmlBytes.toUtf8Bytes("c:dateAx");
	public static final byte[] SHEET_TAG = XmlBytes.toUtf8Bytes("c:valAx");
	public static final byte[] DEFAULT_PANEL_TAG = XmlBytes.toUtf8Bytes("c:bar3DChart");
	public static final byte[] NUMBER_FORMAT_TAG = XmlBytes.toUtf8Bytes("c:lineChart");
	public static final byte[] FIXED_FORMAT_TAG = XmlBytes.toUtf8Bytes("c:areaChart");
	public static final byte[] CHART_TAG_B = XmlBytes.toUtf8Bytes("c:pieChart");
	public static final byte[] FIXED_TAG = XmlBytes.toUtf8Bytes("c:ofPieChart");
	public static final byte[] SPACING_TAG = XmlBytes.toUtf8Bytes("c:doughnutChart");
	public static final byte[] ENUM_TAG = XmlBytes.toUtf8Bytes("c:stockChart");
	public static final byte[] MEMBER_TAG = XmlBytes.toUtf8Bytes("c:scatterChart");
	public static final byte[] BOLD_TAG = XmlBytes.toUtf8Bytes("c:showHorzBorder");
	public static final byte[] ITALIC_TAG = XmlBytes.toUtf8Bytes("c:showVertBorder");
	public static final byte[] UNDERLINE_TAG = XmlBytes.toUtf8Bytes("c:showOutline");
	public static final byte[] STRIKE_TAG = XmlBytes.toUtf8Bytes("c:showKeys");
	public static final byte[] MIN_TAG = XmlBytes.toUtf8Bytes("c:majorUnit");
	public static final byte[] MAX_TAG = XmlBytes.toUtf8Bytes("c:minorUnit");
	public static final byte[] FIRST_STYLE_TAG = XmlBytes.toUtf8Bytes("c:baseTimeUnit");
	public static final byte[] STYLE_ZERO_VALUE = XmlBytes.toUtf8Bytes("days");
	public static final byte[] STYLE_ONE_VALUE = XmlBytes.toUtf8Bytes("months");
	public static final byte[] STYLE_TWO_VALUE = XmlBytes.toUtf8Bytes("years");
	public static final byte[] SECOND_STYLE_TAG = XmlBytes.toUtf8Bytes("c:majorTimeUnit");
	public static final byte[] THIRD_STYLE_TAG = XmlBytes.toUtf8Bytes("c:minorTimeUnit");
	public static final byte[] KIND_FLAG_TAG = XmlBytes.toUtf8Bytes("c:crossBetween");
	public static final byte[] KIND_FLAG_VALUE = XmlBytes.toUtf8Bytes("between");
	public static final byte[] PRECISION_BLOCK_TAG = XmlBytes.toUtf8Bytes("c:dispUnits");
	public static final byte[] PRECISION_TAG = XmlBytes.toUtf8Bytes("c:builtInUnit");
	public static final byte[] PRECISION_2_VALUE = XmlBytes.toUtf8Bytes("hundreds");
	public static final byte[] PRECISION_3_VALUE = XmlBytes.toUtf8Bytes("thousands");
	public static final byte[] PRECISION_4_VALUE = XmlBytes.toUtf8Bytes("tenThousands");
	public static final byte[] PRECISION_5_VALUE = XmlBytes.toUtf8Bytes("hundredThousands");
	public static final byte[] PRECISION_6_VALUE = XmlBytes.toUtf8Bytes("millions");
	public static final byte[] PRECISION_7_VALUE = XmlBytes.toUtf8Bytes("tenMillions");
	public static final byte[] PRECISION_8_VALUE = XmlBytes.toUtf8Bytes("hundredMillions");
	public static final byte[] PRECISION_9_VALUE = XmlBytes.toUtf8Bytes("billions");
	public static final byte[] PRECISION_12_VALUE = XmlBytes.toUtf8Bytes("trillions");
	public static final byte[] PRECISION_VALUE_TAG = XmlBytes.toUtf8Bytes("c:custUnit");
	public static final byte[] PRECISION_TEXT_TAG = XmlBytes.toUtf8Bytes("c:dispUnitsLbl");
	public static final byte[] SPAN_ID_TAG = XmlBytes.toUtf8Bytes("c:size");
	public static final byte[] SPAN_MODE_TAG = XmlBytes.toUtf8Bytes("c:symbol");
	public static final byte[] SPAN_A_VALUE = XmlBytes.toUtf8Bytes("circle");
	public static final byte[] SPAN_B_VALUE = XmlBytes.toUtf8Bytes("dash");
	public static final byte[] SPAN_C_VALUE = XmlBytes.toUtf8Bytes("dot");
	public static final byte[] SPAN_D_VALUE = XmlBytes.toUtf8Bytes("star");
	public static final byte[] SPAN_E_VALUE = XmlBytes.toUtf8Bytes("x");
	public static final byte[] SPAN_F_VALUE = XmlBytes.toUtf8Bytes("triangle");
	public static final byte[] SPAN_G_VALUE = XmlBytes.toUtf8Bytes("diamond");
	public static final byte[] SPAN_H_VALUE = XmlBytes.toUtf8Bytes("square");
	public static final byte[] SPAN_I_VALUE = XmlBytes.toUtf8Bytes("none");
	public static final byte[] SPAN_J_VALUE = XmlBytes.toUtf8Bytes("plus");
	public static final byte[] SPAN_K_VALUE = XmlBytes.toUtf8Bytes("picture");
	public static final byte[] LIST_FLAG_TAG = XmlBytes.toUtf8Bytes("c:bubble3D");
	public static final byte[] CELL_ENTRY_TAG = XmlBytes.toUtf8Bytes("c:dLbl");
	public static final byte[] ATTRIBUTE_PROPS_TAG = XmlBytes.toUtf8Bytes("c:leaderLines");
	public static final byte[] LOW_VALUE_TAG = XmlBytes.toUtf8Bytes("c:forward");
	public static final byte[] HIGH_VALUE_TAG = XmlBytes.toUtf8Bytes("c:backward");
	public static final byte[] LOW_FLAG_TAG = XmlBytes.toUtf8Bytes("c:dispRSqr");
	public static final byte[] HIGH_FLAG_TAG = XmlBytes.toUtf8Bytes("c:dispEq");
	public static final byte[] STEP_VALUE_TAG = XmlBytes.toUtf8Bytes("c:intercept");
	public static final byte[] CELL_TEXT_TAG = XmlBytes.toUtf8Bytes("c:name");
	public static final byte[] WIDTH_VALUE_TAG = XmlBytes.toUtf8Bytes("c:period");
	public static final byte[] CELL_STYLE_TAG = XmlBytes.toUtf8Bytes("c:trendlineLbl");
	public static final byte[] INDEX_LIST_TAG = XmlBytes.toUtf8Bytes("c:custSplit");
	public static final byte[] INDEX_ITEM_TAG = XmlBytes.toUtf8Bytes("c:secondPiePt");
	public static final byte[] DIRECTION_TAG = XmlBytes.toUtf8Bytes("c:ofPieType");
	public static final byte[] DIRECTION_FIRST_VALUE = XmlBytes.toUtf8Bytes("pie");
	public static final byte[] DIRECTION_SECOND_VALUE = XmlBytes.toUtf8Bytes("bar");
	public static final byte[] GAP_TAG = XmlBytes.toUtf8Bytes("c:secondPieSize");
	public static final byte[] RATIO_TAG = XmlBytes.toUtf8Bytes("c:splitPos");
	public static final byte[] SHAPE_TAG = XmlBytes.toUtf8Bytes("c:splitType");
	public static final byte[] SHAPE_0_VALUE = XmlBytes.toUtf8Bytes("auto");
	public static final byte[] SHAPE_1_VALUE = XmlBytes.toUtf8Bytes("cust");
	public static final byte[] SHAPE_2_VALUE = XmlBytes.toUtf8Bytes("percent");
	public static final byte[] SHAPE_3_VALUE = XmlBytes.toUtf8Bytes("pos");
	public static final byte[] SETTING_VALUE_TAG = XmlBytes.toUtf8Bytes("c:holeSize");
	public static final byte[] MEMBER_KIND_TAG = XmlBytes.toUtf8Bytes("c:scatterStyle");
	public static final byte[] MEMBER_KIND_0_VALUE = XmlBytes.toUtf8Bytes("none");
	public static final byte[] MEMBER_KIND_1_VALUE = XmlBytes.toUtf8Bytes("line");
	public static final byte[] MEMBER_KIND_2_VALUE = XmlBytes.toUtf8Bytes("lineMarker");
	public static final byte[] MEMBER_KIND_3_VALUE = XmlBytes.toUtf8Bytes("marker");
	public static final byte[] MEMBER_KIND_4_VALUE = XmlBytes.toUtf8Bytes("smooth");
	public static final byte[] MEMBER_KIND_5_VALUE = XmlBytes.toUtf8Bytes("smoothMarker");
	public static final byte[] MEMBER_VALUES_TAG = XmlBytes.toUtf8Bytes("c:xVal");
	public static final byte[] MEMBER_ITEMS_TAG = XmlBytes.toUtf8Bytes("c:yVal");
	// -- end of chart reader names --
}
