/*
 * Declares constants only: byte arrays that implementing classes inherit by simple name, with no
 * methods, shared mutable state or call order of its own. The arrays fall into runs by name prefix
 * (CT_, REL_, DC_, P_, MC_, A_, ATTR_, VAL_, LAYOUT_, PH_, ENTITY_, and paired open and close
 * fragments), and the runs overlap at the byte level. Several arrays have byte-for-byte equal
 * contents under different names, and many are leading prefixes of longer ones. A match against
 * any of them therefore has to compare lengths as well as bytes. If ParserInterface declares a
 * field under one of these names, the one here hides it for code that reaches the name through
 * this interface.
 */
package unnamed;

// PresentationML content types, element and attribute names, and markup fragments as ASCII bytes.
public interface PresentationXmlBytes extends ParserInterface {
	
	/**
	 * Every field in this interface is implicitly public, static and final, and any class that
	 * implements it sees these names unqualified alongside those of ParserInterface. The final
	 * modifier fixes only the array reference, not its elements. A write into any of these arrays
	 * changes the constant for every user in the process, so treat them as read-only and copy one
	 * before handing it to code that may modify it.
	 */
	public static final byte[] CT_PRESENTATION_MAIN = {97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 45, 111, 102, 102, 105, 99, 101, 100, 111, 99, 117, 109, 101, 110, 116, 46, 112, 114, 101, 115, 101, 110, 116, 97, 116, 105, 111, 110, 109, 108, 46, 112, 114, 101, 115, 101, 110, 116, 97, 116, 105, 111, 110, 46, 109, 97, 105, 110, 43, 120, 109, 108};
	/**
	 * The six CT_ arrays, this one included, all begin with the same sixteen bytes and end with
	 * the same nine bytes (46, 109, 97, 105, 110, 43, 120, 109, 108). A test on the start or the
	 * end alone accepts all six, so telling them apart depends on the bytes in between.
	 */
	public static final byte[] CT_SLIDESHOW_MAIN = {97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 45, 111, 102, 102, 105, 99, 101, 100, 111, 99, 117, 109, 101, 110, 116, 46, 112, 114, 101, 115, 101, 110, 116, 97, 116, 105, 111, 110, 109, 108, 46, 115, 108, 105, 100, 101, 115, 104, 111, 119, 46, 109, 97, 105, 110, 43, 120, 109, 108};
	/**
	 * This array shares a much longer lead-in with CT_TEMPLATE_MACRO_ENABLED and
	 * CT_SLIDESHOW_MACRO_ENABLED than with the other three CT_ arrays. A comparison that stops
	 * early therefore finds these three hard to tell apart from one another.
	 */
	public static final byte[] CT_PRESENTATION_MACRO_ENABLED = {97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46, 109, 115, 45, 112, 111, 119, 101, 114, 112, 111, 105, 110, 116, 46, 112, 114, 101, 115, 101, 110, 116, 97, 116, 105, 111, 110, 46, 109, 97, 99, 114, 111, 69, 110, 97, 98, 108, 101, 100, 46, 109, 97, 105, 110, 43, 120, 109, 108};
	public static final byte[] CT_TEMPLATE_MACRO_ENABLED = {97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46, 109, 115, 45, 112, 111, 119, 101, 114, 112, 111, 105, 110, 116, 46, 116, 101, 109, 112, 108, 97, 116, 101, 46, 109, 97, 99, 114, 111, 69, 110, 97, 98, 108, 101, 100, 46, 109, 97, 105, 110, 43, 120, 109, 108};
	public static final byte[] CT_SLIDESHOW_MACRO_ENABLED = {97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46, 109, 115, 45, 112, 111, 119, 101, 114, 112, 111, 105, 110, 116, 46, 115, 108, 105, 100, 101, 115, 104, 111, 119, 46, 109, 97, 99, 114, 111, 69, 110, 97, 98, 108, 101, 100, 46, 109, 97, 105, 110, 43, 120, 109, 108};
	public static final byte[] CT_TEMPLATE_MAIN = {97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 45, 111, 102, 102, 105, 99, 101, 100, 111, 99, 117, 109, 101, 110, 116, 46, 112, 114, 101, 115, 101, 110, 116, 97, 116, 105, 111, 110, 109, 108, 46, 116, 101, 109, 112, 108, 97, 116, 101, 46, 109, 97, 105, 110, 43, 120, 109, 108};
	/**
	 * Every byte value in this interface lies between 9 and 122. None is negative, so widening a
	 * byte to int never sign-extends, and decoding any array with an ASCII or UTF-8 charset yields
	 * one char per byte.
	 */
	public static final byte[] APP_VERSION = {65, 112, 112, 86, 101, 114, 115, 105, 111, 110};
	/**
	 * DC_CREATOR and DC_TITLE agree on their first three bytes, and DCTERMS_CREATED agrees with
	 * both on its first two. Only a full-length match separates the three.
	 */
	public static final byte[] DC_CREATOR = {100, 99, 58, 99, 114, 101, 97, 116, 111, 114};
	public static final byte[] DC_TITLE = {100, 99, 58, 116, 105, 116, 108, 101};
	public static final byte[] DCTERMS_CREATED = {100, 99, 116, 101, 114, 109, 115, 58, 99, 114, 101, 97, 116, 101, 100};
	/**
	 * REL_SLIDE_LAYOUT and REL_SLIDE_MASTER have the same length and differ only in their last six
	 * bytes. A comparison must run to the final byte before the two can be told apart.
	 */
	public static final byte[] REL_SLIDE_LAYOUT = {104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105, 99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112, 115, 47, 115, 108, 105, 100, 101, 76, 97, 121, 111, 117, 116};
	public static final byte[] REL_SLIDE_MASTER = {104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105, 99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112, 115, 47, 115, 108, 105, 100, 101, 77, 97, 115, 116, 101, 114};
	/**
	 * Every P_ array begins with the same two bytes, 112 and 58. Two P_ names therefore first
	 * differ at index 2 or later, and any check that ignores those two leading bytes is looking at
	 * a different byte sequence from the one stored here.
	 */
	public static final byte[] P_VIEW_PR = {112, 58, 118, 105, 101, 119, 80, 114};
	/**
	 * P_SLD, declared further down, is a five-byte leading prefix of this array. It is also a
	 * prefix of P_SLD_SZ, P_SLD_ID, P_SLD_ID_LST and the master and layout id arrays, so a
	 * prefix-only test for P_SLD would match every one of them.
	 */
	public static final byte[] P_SLD_LST = {112, 58, 115, 108, 100, 76, 115, 116};
	public static final byte[] P_OUTLINE_VIEW_PR = {112, 58, 111, 117, 116, 108, 105, 110, 101, 86, 105, 101, 119, 80, 114};
	/**
	 * MC_ALTERNATE_CONTENT, MC_CHOICE and MC_FALLBACK all begin with the same three bytes (109,
	 * 99, 58), and none of them starts with the two-byte lead-in shared by the P_ arrays.
	 */
	public static final byte[] MC_ALTERNATE_CONTENT = {109, 99, 58, 65, 108, 116, 101, 114, 110, 97, 116, 101, 67, 111, 110, 116, 101, 110, 116};
	public static final byte[] MC_CHOICE = {109, 99, 58, 67, 104, 111, 105, 99, 101};
	public static final byte[] MC_FALLBACK = {109, 99, 58, 70, 97, 108, 108, 98, 97, 99, 107};
	public static final byte[] P_PRESENTATION = {112, 58, 112, 114, 101, 115, 101, 110, 116, 97, 116, 105, 111, 110};
	/**
	 * P_SLD_MASTER_ID is a leading prefix of this array, and P_SLD_MASTER is a leading prefix of
	 * both. Checking for the shorter ones by prefix alone would therefore also accept this list
	 * name.
	 */
	public static final byte[] P_SLD_MASTER_ID_LST = {112, 58, 115, 108, 100, 77, 97, 115, 116, 101, 114, 73, 100, 76, 115, 116};
	public static final byte[] P_SLD_ID_LST = {112, 58, 115, 108, 100, 73, 100, 76, 115, 116};
	public static final byte[] P_DEFAULT_TEXT_STYLE = {112, 58, 100, 101, 102, 97, 117, 108, 116, 84, 101, 120, 116, 83, 116, 121, 108, 101};
	public static final byte[] P_SLD_SZ = {112, 58, 115, 108, 100, 83, 122};
	public static final byte[] P_SLD_MASTER_ID = {112, 58, 115, 108, 100, 77, 97, 115, 116, 101, 114, 73, 100};
	/**
	 * P_SLD_ID is the first seven bytes of P_SLD_ID_LST, declared above. Only the length tells
	 * them apart: 7 bytes here against 10 there.
	 */
	public static final byte[] P_SLD_ID = {112, 58, 115, 108, 100, 73, 100};
	public static final byte[] P_CUST_SHOW_LST = {112, 58, 99, 117, 115, 116, 83, 104, 111, 119, 76, 115, 116};
	/**
	 * P_CUST_SHOW is the first ten bytes of P_CUST_SHOW_LST on the line above, so an exact-length
	 * comparison is what separates the two.
	 */
	public static final byte[] P_CUST_SHOW = {112, 58, 99, 117, 115, 116, 83, 104, 111, 119};
	/**
	 * ATTR_ST, declared further down, is just the first two bytes of this 23-byte array. A prefix
	 * test for ATTR_ST would also accept this attribute.
	 */
	public static final byte[] ATTR_STRICT_FIRST_AND_LAST_CHARS = {115, 116, 114, 105, 99, 116, 70, 105, 114, 115, 116, 65, 110, 100, 76, 97, 115, 116, 67, 104, 97, 114, 115};
	public static final byte[] P_KINSOKU = {112, 58, 107, 105, 110, 115, 111, 107, 117};
	/**
	 * ATTR_INVAL_ST_CHARS and ATTR_INVAL_END_CHARS agree on their first five bytes (105, 110, 118,
	 * 97, 108) and first differ at index 5.
	 */
	public static final byte[] ATTR_INVAL_ST_CHARS = {105, 110, 118, 97, 108, 83, 116, 67, 104, 97, 114, 115};
	public static final byte[] ATTR_INVAL_END_CHARS = {105, 110, 118, 97, 108, 69, 110, 100, 67, 104, 97, 114, 115};
	/**
	 * This forms a chain of three: P_SLD_LAYOUT is a prefix of P_SLD_LAYOUT_ID, which is a prefix
	 * of this list array. The lengths are 11, 13 and 16 bytes.
	 */
	public static final byte[] P_SLD_LAYOUT_ID_LST = {112, 58, 115, 108, 100, 76, 97, 121, 111, 117, 116, 73, 100, 76, 115, 116};
	public static final byte[] P_SLD_LAYOUT_ID = {112, 58, 115, 108, 100, 76, 97, 121, 111, 117, 116, 73, 100};
	public static final byte[] P_C_SLD = {112, 58, 99, 83, 108, 100};
	public static final byte[] P_SP_TREE = {112, 58, 115, 112, 84, 114, 101, 101};
	/**
	 * P_SP is four bytes long and is the leading part of P_SP_TREE, P_SP_PR and P_SP_TGT. Matching
	 * it requires checking that the candidate also ends after four bytes.
	 */
	public static final byte[] P_SP = {112, 58, 115, 112};
	public static final byte[] P_CXN_SP = {112, 58, 99, 120, 110, 83, 112};
	public static final byte[] P_PIC = {112, 58, 112, 105, 99};
	public static final byte[] P_GRAPHIC_FRAME = {112, 58, 103, 114, 97, 112, 104, 105, 99, 70, 114, 97, 109, 101};
	/**
	 * P_GRP_SP is the first seven bytes of P_GRP_SP_PR on the next line. P_NV_GRP_SP_PR does not
	 * start with it, because its third byte differs.
	 */
	public static final byte[] P_GRP_SP = {112, 58, 103, 114, 112, 83, 112};
	public static final byte[] P_NV_GRP_SP_PR = {112, 58, 110, 118, 71, 114, 112, 83, 112, 80, 114};
	public static final byte[] P_GRP_SP_PR = {112, 58, 103, 114, 112, 83, 112, 80, 114};
	/**
	 * P_BG (four bytes) is a leading prefix of P_BG_PR (six bytes), declared further down.
	 */
	public static final byte[] P_BG = {112, 58, 98, 103};
	/**
	 * P_CLR_MAP is the first eight bytes of P_CLR_MAP_OVR, which is eleven bytes long.
	 */
	public static final byte[] P_CLR_MAP = {112, 58, 99, 108, 114, 77, 97, 112};
	public static final byte[] P_CLR_MAP_OVR = {112, 58, 99, 108, 114, 77, 97, 112, 79, 118, 114};
	/**
	 * The A_ arrays start with 97 and 58 instead of the 112 and 58 of the P_ arrays. They
	 * therefore differ from every P_ name at index 0.
	 */
	public static final byte[] A_OVERRIDE_CLR_MAPPING = {97, 58, 111, 118, 101, 114, 114, 105, 100, 101, 67, 108, 114, 77, 97, 112, 112, 105, 110, 103};
	public static final byte[] A_MASTER_CLR_MAPPING = {97, 58, 109, 97, 115, 116, 101, 114, 67, 108, 114, 77, 97, 112, 112, 105, 110, 103};
	public static final byte[] P_TIMING = {112, 58, 116, 105, 109, 105, 110, 103};
	public static final byte[] P_TRANSITION = {112, 58, 116, 114, 97, 110, 115, 105, 116, 105, 111, 110};
	public static final byte[] P_TN_LST = {112, 58, 116, 110, 76, 115, 116};
	public static final byte[] P_BLD_LST = {112, 58, 98, 108, 100, 76, 115, 116};
	public static final byte[] P_BLD_P = {112, 58, 98, 108, 100, 80};
	public static final byte[] P_BLD_GRAPHIC = {112, 58, 98, 108, 100, 71, 114, 97, 112, 104, 105, 99};
	public static final byte[] P_BLD_AS_ONE = {112, 58, 98, 108, 100, 65, 115, 79, 110, 101};
	public static final byte[] P_BLD_SUB = {112, 58, 98, 108, 100, 83, 117, 98};
	public static final byte[] A_BLD_CHART = {97, 58, 98, 108, 100, 67, 104, 97, 114, 116};
	public static final byte[] A_BLD_DGM = {97, 58, 98, 108, 100, 68, 103, 109};
	public static final byte[] P_PAR = {112, 58, 112, 97, 114};
	public static final byte[] P_C_TN = {112, 58, 99, 84, 110};
	public static final byte[] P_ITERATE = {112, 58, 105, 116, 101, 114, 97, 116, 101};
	public static final byte[] P_CHILD_TN_LST = {112, 58, 99, 104, 105, 108, 100, 84, 110, 76, 115, 116};
	public static final byte[] P_SEQ = {112, 58, 115, 101, 113};
	public static final byte[] P_ST_COND_LST = {112, 58, 115, 116, 67, 111, 110, 100, 76, 115, 116};
	public static final byte[] P_COND = {112, 58, 99, 111, 110, 100};
	public static final byte[] P_SET = {112, 58, 115, 101, 116};
	/**
	 * P_ANIM is six bytes and is the leading part of both P_ANIM_EFFECT and P_ANIM_MOTION, which
	 * are twelve bytes each and first differ from each other at index 6.
	 */
	public static final byte[] P_ANIM = {112, 58, 97, 110, 105, 109};
	public static final byte[] P_ANIM_EFFECT = {112, 58, 97, 110, 105, 109, 69, 102, 102, 101, 99, 116};
	public static final byte[] P_ANIM_MOTION = {112, 58, 97, 110, 105, 109, 77, 111, 116, 105, 111, 110};
	public static final byte[] P_C_BHVR = {112, 58, 99, 66, 104, 118, 114};
	public static final byte[] P_TGT_EL = {112, 58, 116, 103, 116, 69, 108};
	public static final byte[] P_SP_TGT = {112, 58, 115, 112, 84, 103, 116};
	/**
	 * ATTR_SPID, ATTR_SPD and ATTR_SPOKES share only their first two bytes (115, 112). None is a
	 * prefix of another, so they split on the third byte.
	 */
	public static final byte[] ATTR_SPID = {115, 112, 105, 100};
	public static final byte[] ATTR_ANIM_BG = {97, 110, 105, 109, 66, 103};
	public static final byte[] ATTR_AUTO_UPDATE_ANIM_BG = {97, 117, 116, 111, 85, 112, 100, 97, 116, 101, 65, 110, 105, 109, 66, 103};
	public static final byte[] ATTR_USE_BG_FILL = {117, 115, 101, 66, 103, 70, 105, 108, 108};
	public static final byte[] P_TX_EL = {112, 58, 116, 120, 69, 108};
	public static final byte[] P_P_RG = {112, 58, 112, 82, 103};
	public static final byte[] ATTR_ST = {115, 116};
	public static final byte[] ATTR_END = {101, 110, 100};
	public static final byte[] P_BLINDS = {112, 58, 98, 108, 105, 110, 100, 115};
	public static final byte[] P_CHECKER = {112, 58, 99, 104, 101, 99, 107, 101, 114};
	public static final byte[] P_CIRCLE = {112, 58, 99, 105, 114, 99, 108, 101};
	public static final byte[] P_COMB = {112, 58, 99, 111, 109, 98};
	public static final byte[] P_COVER = {112, 58, 99, 111, 118, 101, 114};
	public static final byte[] P_CUT = {112, 58, 99, 117, 116};
	public static final byte[] P_DIAMOND = {112, 58, 100, 105, 97, 109, 111, 110, 100};
	public static final byte[] P_DISSOLVE = {112, 58, 100, 105, 115, 115, 111, 108, 118, 101};
	public static final byte[] P_FADE = {112, 58, 102, 97, 100, 101};
	public static final byte[] P_NEWSFLASH = {112, 58, 110, 101, 119, 115, 102, 108, 97, 115, 104};
	public static final byte[] P_PLUS = {112, 58, 112, 108, 117, 115};
	public static final byte[] P_PULL = {112, 58, 112, 117, 108, 108};
	public static final byte[] P_PUSH = {112, 58, 112, 117, 115, 104};
	/**
	 * P_RANDOM (eight bytes) is a leading prefix of P_RANDOM_BAR (eleven bytes) on the next line.
	 */
	public static final byte[] P_RANDOM = {112, 58, 114, 97, 110, 100, 111, 109};
	public static final byte[] P_RANDOM_BAR = {112, 58, 114, 97, 110, 100, 111, 109, 66, 97, 114};
	public static final byte[] P_SPLIT = {112, 58, 115, 112, 108, 105, 116};
	public static final byte[] P_STRIPS = {112, 58, 115, 116, 114, 105, 112, 115};
	public static final byte[] P_WEDGE = {112, 58, 119, 101, 100, 103, 101};
	public static final byte[] P_WHEEL = {112, 58, 119, 104, 101, 101, 108};
	public static final byte[] P_WIPE = {112, 58, 119, 105, 112, 101};
	public static final byte[] P_ZOOM = {112, 58, 122, 111, 111, 109};
	public static final byte[] ATTR_SPD = {115, 112, 100};
	/**
	 * ATTR_BUILD is the first five bytes of ATTR_BUILD_LVL on the next line. ATTR_BLD_LVL, further
	 * down, is a different six-byte array that neither of them contains as a prefix.
	 */
	public static final byte[] ATTR_BUILD = {98, 117, 105, 108, 100};
	public static final byte[] ATTR_BUILD_LVL = {98, 117, 105, 108, 100, 76, 118, 108};
	public static final byte[] ATTR_DELAY = {100, 101, 108, 97, 121};
	public static final byte[] ATTR_ADV_TM = {97, 100, 118, 84, 109};
	public static final byte[] ATTR_ADV_CLICK = {97, 100, 118, 67, 108, 105, 99, 107};
	public static final byte[] ATTR_DIR = {100, 105, 114};
	public static final byte[] ATTR_ORIENT = {111, 114, 105, 101, 110, 116};
	public static final byte[] ATTR_THRU_BLK = {116, 104, 114, 117, 66, 108, 107};
	public static final byte[] ATTR_SPOKES = {115, 112, 111, 107, 101, 115};
	public static final byte[] P_SND_AC = {112, 58, 115, 110, 100, 65, 99};
	/**
	 * P_EXT is the first five bytes of this array. EXT_LST equals this array with its first two
	 * bytes removed: Arrays.equals(EXT_LST, Arrays.copyOfRange(P_EXT_LST, 2, 8)) is true, taking
	 * six bytes out of eight.
	 */
	public static final byte[] P_EXT_LST = {112, 58, 101, 120, 116, 76, 115, 116};
	public static final byte[] P_EXT = {112, 58, 101, 120, 116};
	public static final byte[] EXT_LST = {101, 120, 116, 76, 115, 116};
	public static final byte[] ATTR_ACCEL = {97, 99, 99, 101, 108};
	public static final byte[] ATTR_REV = {114, 101, 118};
	public static final byte[] ATTR_AUTO_REV = {97, 117, 116, 111, 82, 101, 118};
	public static final byte[] ATTR_BLD_LVL = {98, 108, 100, 76, 118, 108};
	public static final byte[] ATTR_DECEL = {100, 101, 99, 101, 108};
	public static final byte[] ATTR_DISPLAY = {100, 105, 115, 112, 108, 97, 121};
	public static final byte[] ATTR_DUR = {100, 117, 114};
	public static final byte[] ATTR_EVT_FILTER = {101, 118, 116, 70, 105, 108, 116, 101, 114};
	public static final byte[] ATTR_FILL = {102, 105, 108, 108};
	public static final byte[] ATTR_GRP_ID = {103, 114, 112, 73, 100};
	public static final byte[] ATTR_MASTER_REL = {109, 97, 115, 116, 101, 114, 82, 101, 108};
	public static final byte[] ATTR_NODE_PH = {110, 111, 100, 101, 80, 104};
	public static final byte[] ATTR_NODE_TYPE = {110, 111, 100, 101, 84, 121, 112, 101};
	public static final byte[] ATTR_PRESET_CLASS = {112, 114, 101, 115, 101, 116, 67, 108, 97, 115, 115};
	public static final byte[] ATTR_PRESET_ID = {112, 114, 101, 115, 101, 116, 73, 68};
	public static final byte[] ATTR_PRESET_SUBTYPE = {112, 114, 101, 115, 101, 116, 83, 117, 98, 116, 121, 112, 101};
	public static final byte[] ATTR_REPEAT_COUNT = {114, 101, 112, 101, 97, 116, 67, 111, 117, 110, 116};
	public static final byte[] ATTR_REPEAT_DUR = {114, 101, 112, 101, 97, 116, 68, 117, 114};
	public static final byte[] ATTR_RESTART = {114, 101, 115, 116, 97, 114, 116};
	public static final byte[] ATTR_SYNC_BEHAVIOR = {115, 121, 110, 99, 66, 101, 104, 97, 118, 105, 111, 114};
	public static final byte[] ATTR_TM_FILTER = {116, 109, 70, 105, 108, 116, 101, 114};
	/**
	 * Several VAL_ pairs share a lead-in. VAL_AFTER_EFFECT and VAL_AFTER_GROUP agree on five
	 * bytes, VAL_CLICK_EFFECT and VAL_CLICK_PAR on five, and VAL_WITH_EFFECT and VAL_WITH_GROUP on
	 * four, so each pair is told apart only from that index onward.
	 */
	public static final byte[] VAL_AFTER_EFFECT = {97, 102, 116, 101, 114, 69, 102, 102, 101, 99, 116};
	public static final byte[] VAL_AFTER_GROUP = {97, 102, 116, 101, 114, 71, 114, 111, 117, 112};
	public static final byte[] VAL_CLICK_EFFECT = {99, 108, 105, 99, 107, 69, 102, 102, 101, 99, 116};
	public static final byte[] VAL_CLICK_PAR = {99, 108, 105, 99, 107, 80, 97, 114};
	public static final byte[] VAL_INTERACTIVE_SEQ = {105, 110, 116, 101, 114, 97, 99, 116, 105, 118, 101, 83, 101, 113};
	public static final byte[] VAL_MAIN_SEQ = {109, 97, 105, 110, 83, 101, 113};
	public static final byte[] VAL_TM_ROOT = {116, 109, 82, 111, 111, 116};
	public static final byte[] VAL_WITH_EFFECT = {119, 105, 116, 104, 69, 102, 102, 101, 99, 116};
	public static final byte[] VAL_WITH_GROUP = {119, 105, 116, 104, 71, 114, 111, 117, 112};
	public static final byte[] LAYOUT_BLANK = {98, 108, 97, 110, 107};
	/**
	 * LAYOUT_CHART holds exactly the same five bytes as PH_CHART, and it is also the leading part
	 * of LAYOUT_CHART_AND_T on the next line.
	 */
	public static final byte[] LAYOUT_CHART = {99, 104, 97, 114, 116};
	public static final byte[] LAYOUT_CHART_AND_T = {99, 104, 97, 114, 116, 65, 110, 100, 84, 120};
	public static final byte[] LAYOUT_CLIP_ART_AND_TX = {99, 108, 105, 112, 65, 114, 116, 65, 110, 100, 84, 120};
	public static final byte[] LAYOUT_CLIP_ART_AND_VERT_TX = {99, 108, 105, 112, 65, 114, 116, 65, 110, 100, 86, 101, 114, 116, 84, 120};
	public static final byte[] LAYOUT_CUST = {99, 117, 115, 116};
	/**
	 * LAYOUT_DGM and PH_DGM hold equal contents, {100, 103, 109}, in two separate array objects.
	 */
	public static final byte[] LAYOUT_DGM = {100, 103, 109};
	public static final byte[] LAYOUT_FOUR_OBJ = {102, 111, 117, 114, 79, 98, 106};
	public static final byte[] LAYOUT_MEDIA_AND_TX = {109, 101, 100, 105, 97, 65, 110, 100, 84, 120};
	/**
	 * LAYOUT_OBJ has the same three bytes as PH_OBJ. It is also a leading prefix of five other
	 * LAYOUT_ arrays, LAYOUT_OBJ_AND_TWO_OBJ through LAYOUT_OBJ_TX, so only an exact-length match
	 * picks it out.
	 */
	public static final byte[] LAYOUT_OBJ = {111, 98, 106};
	public static final byte[] LAYOUT_OBJ_AND_TWO_OBJ = {111, 98, 106, 65, 110, 100, 84, 119, 111, 79, 98, 106};
	public static final byte[] LAYOUT_OBJ_AND_TX = {111, 98, 106, 65, 110, 100, 84, 120};
	public static final byte[] LAYOUT_OBJ_ONLY = {111, 98, 106, 79, 110, 108, 121};
	public static final byte[] LAYOUT_OBJ_OVER_TX = {111, 98, 106, 79, 118, 101, 114, 84, 120};
	public static final byte[] LAYOUT_OBJ_TX = {111, 98, 106, 84, 120};
	public static final byte[] LAYOUT_PIC_TX = {112, 105, 99, 84, 120};
	public static final byte[] LAYOUT_SEC_HEAD = {115, 101, 99, 72, 101, 97, 100};
	/**
	 * LAYOUT_TBL and PH_TBL are equal in content. A lookup keyed on these bytes cannot tell which
	 * of the two constants they came from.
	 */
	public static final byte[] LAYOUT_TBL = {116, 98, 108};
	/**
	 * LAYOUT_TITLE matches PH_TITLE byte for byte and is also the first five bytes of
	 * LAYOUT_TITLE_ONLY on the next line.
	 */
	public static final byte[] LAYOUT_TITLE = {116, 105, 116, 108, 101};
	public static final byte[] LAYOUT_TITLE_ONLY = {116, 105, 116, 108, 101, 79, 110, 108, 121};
	public static final byte[] LAYOUT_TWO_COL_TX = {116, 119, 111, 67, 111, 108, 84, 120};
	/**
	 * LAYOUT_TWO_OBJ is the first six bytes of LAYOUT_TWO_OBJ_AND_OBJ, LAYOUT_TWO_OBJ_AND_TX and
	 * LAYOUT_TWO_OBJ_OVER_TX.
	 */
	public static final byte[] LAYOUT_TWO_OBJ = {116, 119, 111, 79, 98, 106};
	public static final byte[] LAYOUT_TWO_OBJ_AND_OBJ = {116, 119, 111, 79, 98, 106, 65, 110, 100, 79, 98, 106};
	public static final byte[] LAYOUT_TWO_OBJ_AND_TX = {116, 119, 111, 79, 98, 106, 65, 110, 100, 84, 120};
	public static final byte[] LAYOUT_TWO_OBJ_OVER_TX = {116, 119, 111, 79, 98, 106, 79, 118, 101, 114, 84, 120};
	public static final byte[] LAYOUT_TWO_TX_TWO_OBJ = {116, 119, 111, 84, 120, 84, 119, 111, 79, 98, 106};
	/**
	 * At two bytes, LAYOUT_TX is the leading part of six longer arrays, LAYOUT_TX_AND_CHART
	 * through LAYOUT_TX_OVER_OBJ.
	 */
	public static final byte[] LAYOUT_TX = {116, 120};
	public static final byte[] LAYOUT_TX_AND_CHART = {116, 120, 65, 110, 100, 67, 104, 97, 114, 116};
	public static final byte[] LAYOUT_TX_AND_CLIP_ART = {116, 120, 65, 110, 100, 67, 108, 105, 112, 65, 114, 116};
	public static final byte[] LAYOUT_TX_AND_MEDIA = {116, 120, 65, 110, 100, 77, 101, 100, 105, 97};
	public static final byte[] LAYOUT_TX_AND_OBJ = {116, 120, 65, 110, 100, 79, 98, 106};
	public static final byte[] LAYOUT_TX_AND_TWO_OBJ = {116, 120, 65, 110, 100, 84, 119, 111, 79, 98, 106};
	public static final byte[] LAYOUT_TX_OVER_OBJ = {116, 120, 79, 118, 101, 114, 79, 98, 106};
	/**
	 * This array is the first fourteen bytes of LAYOUT_VERT_TITLE_AND_TX_OVER_CHART on the next
	 * line, which is 23 bytes long.
	 */
	public static final byte[] LAYOUT_VERT_TITLE_AND_TX = {118, 101, 114, 116, 84, 105, 116, 108, 101, 65, 110, 100, 84, 120};
	public static final byte[] LAYOUT_VERT_TITLE_AND_TX_OVER_CHART = {118, 101, 114, 116, 84, 105, 116, 108, 101, 65, 110, 100, 84, 120, 79, 118, 101, 114, 67, 104, 97, 114, 116};
	public static final byte[] LAYOUT_VERT_TX = {118, 101, 114, 116, 84, 120};
	public static final byte[] P_NV_SP_PR = {112, 58, 110, 118, 83, 112, 80, 114};
	public static final byte[] P_NV_CXN_SP_PR = {112, 58, 110, 118, 67, 120, 110, 83, 112, 80, 114};
	public static final byte[] P_NV_PIC_PR = {112, 58, 110, 118, 80, 105, 99, 80, 114};
	public static final byte[] P_NV_GRAPHIC_FRAME_PR = {112, 58, 110, 118, 71, 114, 97, 112, 104, 105, 99, 70, 114, 97, 109, 101, 80, 114};
	public static final byte[] P_C_NV_PR = {112, 58, 99, 78, 118, 80, 114};
	public static final byte[] P_C_NV_SP_PR = {112, 58, 99, 78, 118, 83, 112, 80, 114};
	/**
	 * P_NV_PR and P_NV_PIC_PR agree on their first five bytes and first differ at index 5 (114
	 * here against 105 there), so P_NV_PR is not a prefix of the longer name.
	 */
	public static final byte[] P_NV_PR = {112, 58, 110, 118, 80, 114};
	public static final byte[] P_PH = {112, 58, 112, 104};
	public static final byte[] P_SP_PR = {112, 58, 115, 112, 80, 114};
	public static final byte[] P_XFRM = {112, 58, 120, 102, 114, 109};
	public static final byte[] P_TX_BODY = {112, 58, 116, 120, 66, 111, 100, 121};
	/**
	 * ATTR_ID equals the last two bytes of ATTR_R_ID, so a match anchored at the end of a name
	 * would accept both.
	 */
	public static final byte[] ATTR_ID = {105, 100};
	public static final byte[] ATTR_HIDDEN = {104, 105, 100, 100, 101, 110};
	/**
	 * ATTR_R_ID and R_ID further down hold equal bytes but are separate objects. So ATTR_R_ID ==
	 * R_ID is false while Arrays.equals(ATTR_R_ID, R_ID) is true. Used as HashMap keys, arrays
	 * hash by identity, so a lookup succeeds only with the very array that was stored.
	 */
	public static final byte[] ATTR_R_ID = {114, 58, 105, 100};
	public static final byte[] ATTR_TX_BOX = {116, 120, 66, 111, 120};
	public static final byte[] P_SLD = {112, 58, 115, 108, 100};
	/**
	 * P_SLD_MASTER is a leading prefix of P_SLD_MASTER_ID and P_SLD_MASTER_ID_LST, and P_SLD on
	 * the line above is a prefix of all three.
	 */
	public static final byte[] P_SLD_MASTER = {112, 58, 115, 108, 100, 77, 97, 115, 116, 101, 114};
	public static final byte[] P_SLD_LAYOUT = {112, 58, 115, 108, 100, 76, 97, 121, 111, 117, 116};
	public static final byte[] P_NOTES = {112, 58, 110, 111, 116, 101, 115};
	public static final byte[] ATTR_SHOW_MASTER_SP = {115, 104, 111, 119, 77, 97, 115, 116, 101, 114, 83, 112};
	public static final byte[] P_TX_STYLES = {112, 58, 116, 120, 83, 116, 121, 108, 101, 115};
	public static final byte[] P_TITLE_STYLE = {112, 58, 116, 105, 116, 108, 101, 83, 116, 121, 108, 101};
	public static final byte[] P_BODY_STYLE = {112, 58, 98, 111, 100, 121, 83, 116, 121, 108, 101};
	public static final byte[] P_BG_PR = {112, 58, 98, 103, 80, 114};
	public static final byte[] P_STYLE = {112, 58, 115, 116, 121, 108, 101};
	public static final byte[] OVERRIDE = {79, 118, 101, 114, 114, 105, 100, 101};
	public static final byte[] R_ID = {114, 58, 105, 100};
	public static final byte[] TYPES = {84, 121, 112, 101, 115};
	public static final byte[] PART_NAME = {80, 97, 114, 116, 78, 97, 109, 101};
	public static final byte[] CONTENT_TYPE = {67, 111, 110, 116, 101, 110, 116, 84, 121, 112, 101};
	/**
	 * Five PH_ arrays (PH_CHART, PH_DGM, PH_OBJ, PH_TBL, PH_TITLE) have the same contents as the
	 * matching LAYOUT_ arrays. Comparing by content therefore gives the same answer for either
	 * constant of each pair.
	 */
	public static final byte[] PH_BODY = {98, 111, 100, 121};
	public static final byte[] PH_CHART = {99, 104, 97, 114, 116};
	public static final byte[] PH_CLIP_ART = {99, 108, 105, 112, 65, 114, 116};
	public static final byte[] PH_CTR_TITLE = {99, 116, 114, 84, 105, 116, 108, 101};
	public static final byte[] PH_DGM = {100, 103, 109};
	public static final byte[] PH_DT = {100, 116};
	public static final byte[] PH_FTR = {102, 116, 114};
	public static final byte[] PH_HDR = {104, 100, 114};
	public static final byte[] PH_MEDIA = {109, 101, 100, 105, 97};
	public static final byte[] PH_OBJ = {111, 98, 106};
	public static final byte[] PH_PIC = {112, 105, 99};
	public static final byte[] PH_SLD_IMG = {115, 108, 100, 73, 109, 103};
	public static final byte[] PH_SLD_NUM = {115, 108, 100, 78, 117, 109};
	public static final byte[] PH_SUB_TITLE = {115, 117, 98, 84, 105, 116, 108, 101};
	public static final byte[] PH_TBL = {116, 98, 108};
	public static final byte[] PH_TITLE = {116, 105, 116, 108, 101};
	/**
	 * Each of the six ENTITY_ arrays from here to ENTITY_NBSP begins with byte 38 and ends with
	 * byte 59. Their lengths are 4, 4, 5, 6, 6 and 6.
	 */
	public static final byte[] ENTITY_LT = {38, 108, 116, 59};
	public static final byte[] ENTITY_GT = {38, 103, 116, 59};
	public static final byte[] ENTITY_AMP = {38, 97, 109, 112, 59};
	public static final byte[] ENTITY_QUOT = {38, 113, 117, 111, 116, 59};
	public static final byte[] ENTITY_APOS = {38, 97, 112, 111, 115, 59};
	public static final byte[] ENTITY_NBSP = {38, 110, 98, 115, 112, 59};
	/**
	 * This array shares its first byte, 38, with the six above, but it is two bytes long and does
	 * not end with the 59 that closes each of them.
	 */
	public static final byte[] ENTITY_NUMERIC_PREFIX = {38, 35};
	/**
	 * The bytes equal A_R_OPEN followed by A_T_OPEN, so the length is 10 = 5 + 5.
	 */
	public static final byte[] A_R_T_OPEN = {60, 97, 58, 114, 62, 60, 97, 58, 116, 62};
	/**
	 * The bytes equal A_T_CLOSE followed by A_R_CLOSE, the reverse of the order in A_R_T_OPEN. So
	 * A_R_T_OPEN, content, then A_R_T_CLOSE closes the inner pair first. The length is 12 = 6 + 6.
	 */
	public static final byte[] A_R_T_CLOSE = {60, 47, 97, 58, 116, 62, 60, 47, 97, 58, 114, 62};
	public static final byte[] A_R_OPEN = {60, 97, 58, 114, 62};
	/**
	 * Each *_CLOSE array here equals its *_OPEN partner with byte 47 inserted at index 1. For
	 * example, A_R_CLOSE {60, 47, 97, 58, 114, 62} minus index 1 gives A_R_OPEN {60, 97, 58, 114,
	 * 62}. The same holds for the A_P_, A_T_ and A_BR_ pairs.
	 */
	public static final byte[] A_R_CLOSE = {60, 47, 97, 58, 114, 62};
	public static final byte[] A_P_OPEN = {60, 97, 58, 112, 62};
	public static final byte[] A_P_CLOSE = {60, 47, 97, 58, 112, 62};
	public static final byte[] A_T_OPEN = {60, 97, 58, 116, 62};
	public static final byte[] A_T_CLOSE = {60, 47, 97, 58, 116, 62};
	public static final byte[] A_BR_OPEN = {60, 97, 58, 98, 114, 62};
	public static final byte[] A_BR_CLOSE = {60, 47, 97, 58, 98, 114, 62};
	/**
	 * These two bytes are the first two of each of the five close arrays above (A_R_T_CLOSE,
	 * A_R_CLOSE, A_P_CLOSE, A_T_CLOSE, A_BR_CLOSE). A prefix test against END_TAG_PREFIX therefore
	 * accepts every one of them.
	 */
	public static final byte[] END_TAG_PREFIX = {60, 47};
	/**
	 * TAB holds the single byte 9, the only value in this interface below 35, and it is the
	 * shortest array here. No array in the interface is empty.
	 */
	public static final byte[] TAB = {9};

}
