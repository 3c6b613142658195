/*
 * Declares a package-private interface whose only members are byte-array fields, each filled from
 * a literal list of integer values rather than computed. The exceptions are three fields that
 * reuse an array declared above them. Interface fields are implicitly public, static and final, so
 * each array is allocated once, when the interface is first initialized, and then shared by every
 * reader. Classes in this package reach the arrays by qualifying with the interface name or by
 * implementing it, which brings every field name into scope unqualified. There are no methods and
 * so no call order; the only shared state is the array contents, which readers must treat as
 * read-only.
 */
package unnamed;

/**
 * ASCII byte constants for writing WordprocessingML (DOCX) packages: content types, relationship types,
 * element, attribute and value names, and fixed XML fragments.
 */
interface ByteConstants {

	/**
	 * The static and final modifiers restate what every interface field already is, so dropping
	 * them changes nothing, while marking a field private would not compile here. The final
	 * modifier fixes only the reference. Elements stay writable, so a store such as
	 * contentTypeDocumentMain[0] = 0 would change the value every other reader sees for the rest
	 * of the run. Each literal must lie in the signed byte range -128 to 127 to be accepted
	 * without a cast.
	 */
	static final byte[] contentTypeDocumentMain = new byte[] { 97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46,
			111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 45, 111, 102, 102, 105, 99, 101, 100,
			111, 99, 117, 109, 101, 110, 116, 46, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115, 105, 110, 103,
			109, 108, 46, 100, 111, 99, 117, 109, 101, 110, 116, 46, 109, 97, 105, 110, 43, 120, 109, 108 };
	/**
	 * Shares its whole first row with contentTypeDocumentMain but is a separate array of different
	 * length: 54 elements against 80. Code telling such arrays apart must compare contents with
	 * java.util.Arrays.equals or a loop, because == only reports whether two references name one
	 * object.
	 */
	static final byte[] contentTypeMacroEnabledMain = new byte[] { 97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46,
			109, 115, 45, 119, 111, 114, 100, 46, 100, 111, 99, 117, 109, 101, 110, 116, 46, 109, 97, 99, 114, 111, 69,
			110, 97, 98, 108, 101, 100, 46, 109, 97, 105, 110, 43, 120, 109, 108 };
	static final byte[] contentTypeMacroEnabledTemplateMain = new byte[] { 97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46,
			109, 115, 45, 119, 111, 114, 100, 46, 116, 101, 109, 112, 108, 97, 116, 101, 46, 109, 97, 99, 114, 111, 69,
			110, 97, 98, 108, 101, 100, 84, 101, 109, 112, 108, 97, 116, 101, 46, 109, 97, 105, 110, 43, 120, 109, 108 };
	/**
	 * Repeats the first three rows of contentTypeDocumentMain and differs only in its last row;
	 * the two are distinct allocations, so neither a write to one nor a reference comparison links
	 * them.
	 */
	static final byte[] contentTypeTemplateMain = new byte[] { 97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46,
			111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 45, 111, 102, 102, 105, 99, 101, 100,
			111, 99, 117, 109, 101, 110, 116, 46, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115, 105, 110, 103,
			109, 108, 46, 116, 101, 109, 112, 108, 97, 116, 101, 46, 109, 97, 105, 110, 43, 120, 109, 108 };
	/**
	 * This and the three arrays after it carry the same first three rows as
	 * contentTypeDocumentMain and differ only in their final row, so each holds its own full copy
	 * of the common leading run and its length counts that run too.
	 */
	static final byte[] contentTypeNumbering = new byte[] { 97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46,
			111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 45, 111, 102, 102, 105, 99, 101, 100,
			111, 99, 117, 109, 101, 110, 116, 46, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115, 105, 110, 103,
			109, 108, 46, 110, 117, 109, 98, 101, 114, 105, 110, 103, 43, 120, 109, 108 };
	static final byte[] contentTypeFontTable = new byte[] { 97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46,
			111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 45, 111, 102, 102, 105, 99, 101, 100,
			111, 99, 117, 109, 101, 110, 116, 46, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115, 105, 110, 103,
			109, 108, 46, 102, 111, 110, 116, 84, 97, 98, 108, 101, 43, 120, 109, 108 };
	static final byte[] contentTypeComments = new byte[] { 97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46,
			111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 45, 111, 102, 102, 105, 99, 101, 100,
			111, 99, 117, 109, 101, 110, 116, 46, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115, 105, 110, 103,
			109, 108, 46, 99, 111, 109, 109, 101, 110, 116, 115, 43, 120, 109, 108 };
	static final byte[] contentTypeStyles = new byte[] { 97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46,
			111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 45, 111, 102, 102, 105, 99, 101, 100,
			111, 99, 117, 109, 101, 110, 116, 46, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115, 105, 110, 103,
			109, 108, 46, 115, 116, 121, 108, 101, 115, 43, 120, 109, 108 };
	/**
	 * Every relType array spells out the same leading run in full and then diverges near its end.
	 * Nothing is joined at run time, so interface initialization is just allocation. Because the
	 * arrays share contents but not identity, a lookup keyed on one of them needs content
	 * equality, not reference equality.
	 */
	static final byte[] relTypeFootnotes = new byte[] { 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111,
			112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105,
			99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110,
			115, 104, 105, 112, 115, 47, 102, 111, 111, 116, 110, 111, 116, 101, 115 };
	static final byte[] relTypeEndnotes = new byte[] { 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111,
			112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105,
			99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110,
			115, 104, 105, 112, 115, 47, 101, 110, 100, 110, 111, 116, 101, 115 };
	static final byte[] relTypeComments = new byte[] { 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111,
			112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105,
			99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110,
			115, 104, 105, 112, 115, 47, 99, 111, 109, 109, 101, 110, 116, 115 };
	static final byte[] relTypeSettings = new byte[] { 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111,
			112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105,
			99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110,
			115, 104, 105, 112, 115, 47, 115, 101, 116, 116, 105, 110, 103, 115 };
	static final byte[] relTypeStyles = new byte[] { 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111,
			112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105,
			99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110,
			115, 104, 105, 112, 115, 47, 115, 116, 121, 108, 101, 115 };
	static final byte[] relTypeTheme = new byte[] { 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111,
			112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105,
			99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110,
			115, 104, 105, 112, 115, 47, 116, 104, 101, 109, 101 };
	static final byte[] relTypeFontTable = new byte[] { 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111,
			112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105,
			99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110,
			115, 104, 105, 112, 115, 47, 102, 111, 110, 116, 84, 97, 98, 108, 101 };
	static final byte[] relTypeNumbering = new byte[] { 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111,
			112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105,
			99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110,
			115, 104, 105, 112, 115, 47, 110, 117, 109, 98, 101, 114, 105, 110, 103 };
	/**
	 * Holds 13 elements; relationshipTag below holds the first 12 of them and nothing else.
	 */
	static final byte[] relationshipsTag = new byte[] { 82, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112, 115 };
	/**
	 * Because this array is a leading slice of relationshipsTag, input that starts with
	 * relationshipTag may still be relationshipsTag. Telling the two apart needs the length
	 * compared as well as the leading elements.
	 */
	static final byte[] relationshipTag = new byte[] { 82, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112 };
	static final byte[] rId = new byte[] { 114, 58, 105, 100 };
	static final byte[] typeAttr = new byte[] { 84, 121, 112, 101 };
	static final byte[] targetAttr = new byte[] { 84, 97, 114, 103, 101, 116 };
	static final byte[] wType = new byte[] { 119, 58, 116, 121, 112, 101 };
	static final byte[] wVal = new byte[] { 119, 58, 118, 97, 108 };
	static final byte[] wRsids = new byte[] { 119, 58, 114, 115, 105, 100, 115 };
	/**
	 * A one-element array; valueOne is also one element long, so the two can be told apart only by
	 * comparing that single element.
	 */
	static final byte[] valueZero = new byte[] { 48 };
	static final byte[] valueOne = new byte[] { 49 };
	static final byte[] valueTrue = new byte[] { 116, 114, 117, 101 };
	static final byte[] valueFalse = new byte[] { 102, 97, 108, 115, 101 };
	static final byte[] valueOn = new byte[] { 111, 110 };
	static final byte[] valueOff = new byte[] { 111, 102, 102 };
	static final byte[] mcFallback = new byte[] { 109, 99, 58, 70, 97, 108, 108, 98, 97, 99, 107 };
	static final byte[] mcChoice = new byte[] { 109, 99, 58, 67, 104, 111, 105, 99, 101 };
	static final byte[] mcAlternateContent = new byte[] { 109, 99, 58, 65, 108, 116, 101, 114, 110, 97, 116, 101, 67, 111, 110, 116,
			101, 110, 116 };
	static final byte[] wpAnchor = new byte[] { 119, 112, 58, 97, 110, 99, 104, 111, 114 };
	static final byte[] aGraphic = new byte[] { 97, 58, 103, 114, 97, 112, 104, 105, 99 };
	static final byte[] aGraphicData = new byte[] { 97, 58, 103, 114, 97, 112, 104, 105, 99, 68, 97, 116, 97 };
	static final byte[] wpsWsp = new byte[] { 119, 112, 115, 58, 119, 115, 112 };
	static final byte[] wpsTxbx = new byte[] { 119, 112, 115, 58, 116, 120, 98, 120 };
	static final byte[] wpsBodyPr = new byte[] { 119, 112, 115, 58, 98, 111, 100, 121, 80, 114 };
	static final byte[] valueVert = new byte[] { 118, 101, 114, 116 };
	static final byte[] valueHorz = new byte[] { 104, 111, 114, 122 };
	static final byte[] wId = new byte[] { 119, 58, 105, 100 };
	static final byte[] wWriteProtection = new byte[] { 119, 58, 119, 114, 105, 116, 101, 80, 114, 111, 116, 101, 99, 116, 105,
			111, 110 };
	static final byte[] wFootnotePr = new byte[] { 119, 58, 102, 111, 111, 116, 110, 111, 116, 101, 80, 114 };
	static final byte[] wEndnotePr = new byte[] { 119, 58, 101, 110, 100, 110, 111, 116, 101, 80, 114 };
	static final byte[] wNumFmt = new byte[] { 119, 58, 110, 117, 109, 70, 109, 116 };
	static final byte[] valueNone = new byte[] { 110, 111, 110, 101 };
	static final byte[] valueDecimal = new byte[] { 100, 101, 99, 105, 109, 97, 108 };
	static final byte[] valueUpperRoman = new byte[] { 117, 112, 112, 101, 114, 82, 111, 109, 97, 110 };
	static final byte[] valueLowerRoman = new byte[] { 108, 111, 119, 101, 114, 82, 111, 109, 97, 110 };
	static final byte[] valueUpperLetter = new byte[] { 117, 112, 112, 101, 114, 76, 101, 116, 116, 101, 114 };
	static final byte[] valueLowerLetter = new byte[] { 108, 111, 119, 101, 114, 76, 101, 116, 116, 101, 114 };
	static final byte[] valueOrdinal = new byte[] { 111, 114, 100, 105, 110, 97, 108 };
	static final byte[] valueBullet = new byte[] { 98, 117, 108, 108, 101, 116 };
	static final byte[] wNumStart = new byte[] { 119, 58, 110, 117, 109, 83, 116, 97, 114, 116 };
	static final byte[] wFonts = new byte[] { 119, 58, 102, 111, 110, 116, 115 };
	/**
	 * Is a leading slice of wFonts, one element shorter, so matching against it needs an
	 * exact-length comparison to avoid also accepting wFonts.
	 */
	static final byte[] wFont = new byte[] { 119, 58, 102, 111, 110, 116 };
	static final byte[] wName = new byte[] { 119, 58, 110, 97, 109, 101 };
	static final byte[] wFamily = new byte[] { 119, 58, 102, 97, 109, 105, 108, 121 };
	static final byte[] wSig = new byte[] { 119, 58, 115, 105, 103 };
	static final byte[] wUsb0 = new byte[] { 119, 58, 117, 115, 98, 48 };
	static final byte[] wUsb1 = new byte[] { 119, 58, 117, 115, 98, 49 };
	static final byte[] wUsb2 = new byte[] { 119, 58, 117, 115, 98, 50 };
	static final byte[] wUsb3 = new byte[] { 119, 58, 117, 115, 98, 51 };
	static final byte[] valueRoman = new byte[] { 114, 111, 109, 97, 110 };
	static final byte[] valueSwiss = new byte[] { 115, 119, 105, 115, 115 };
	static final byte[] valueModern = new byte[] { 109, 111, 100, 101, 114, 110 };
	static final byte[] wCharset = new byte[] { 119, 58, 99, 104, 97, 114, 115, 101, 116 };
	static final byte[] fontArial = new byte[] { 65, 114, 105, 97, 108 };
	static final byte[] fontCalibri = new byte[] { 67, 97, 108, 105, 98, 114, 105 };
	static final byte[] fontCambria = new byte[] { 67, 97, 109, 98, 114, 105, 97 };
	static final byte[] fontCourierNew = new byte[] { 67, 111, 117, 114, 105, 101, 114, 32, 78, 101, 119 };
	static final byte[] fontSymbol = new byte[] { 83, 121, 109, 98, 111, 108 };
	static final byte[] fontTimesNewRoman = new byte[] { 84, 105, 109, 101, 115, 32, 78, 101, 119, 32, 82, 111, 109, 97, 110 };
	static final byte[] fontWingdings = new byte[] { 87, 105, 110, 103, 100, 105, 110, 103, 115 };
	static final byte[] fontMsMincho = new byte[] { 77, 83, 32, 77, 105, 110, 99, 104, 111 };
	static final byte[] fontPMingLiU = new byte[] { 80, 77, 105, 110, 103, 76, 105, 85 };
	static final byte[] fontSimSun = new byte[] { 83, 105, 109, 83, 117, 110 };
	static final byte[] fontBatang = new byte[] { 66, 97, 116, 97, 110, 103 };
	static final byte[] fontArialUnicodeMs = new byte[] { 65, 114, 105, 97, 108, 32, 85, 110, 105, 99, 111, 100, 101, 32, 77, 83 };
	static final byte[] aTheme = new byte[] { 97, 58, 116, 104, 101, 109, 101 };
	/**
	 * Begins with every element of aTheme and continues past it, so a prefix test for aTheme also
	 * succeeds on this array.
	 */
	static final byte[] aThemeElements = new byte[] { 97, 58, 116, 104, 101, 109, 101, 69, 108, 101, 109, 101, 110, 116, 115 };
	static final byte[] aFontScheme = new byte[] { 97, 58, 102, 111, 110, 116, 83, 99, 104, 101, 109, 101 };
	static final byte[] aMajorFont = new byte[] { 97, 58, 109, 97, 106, 111, 114, 70, 111, 110, 116 };
	static final byte[] aMinorFont = new byte[] { 97, 58, 109, 105, 110, 111, 114, 70, 111, 110, 116 };
	static final byte[] aLatin = new byte[] { 97, 58, 108, 97, 116, 105, 110 };
	static final byte[] typefaceAttr = new byte[] { 116, 121, 112, 101, 102, 97, 99, 101 };
	static final byte[] valueMinorAscii = new byte[] { 109, 105, 110, 111, 114, 65, 115, 99, 105, 105 };
	static final byte[] valueMinorBidi = new byte[] { 109, 105, 110, 111, 114, 66, 105, 100, 105 };
	static final byte[] valueMinorEastAsia = new byte[] { 109, 105, 110, 111, 114, 69, 97, 115, 116, 65, 115, 105, 97 };
	static final byte[] valueMinorHAnsi = new byte[] { 109, 105, 110, 111, 114, 72, 65, 110, 115, 105 };
	static final byte[] valueMajorAscii = new byte[] { 109, 97, 106, 111, 114, 65, 115, 99, 105, 105 };
	static final byte[] valueMajorHAnsi = new byte[] { 109, 97, 106, 111, 114, 72, 65, 110, 115, 105 };
	static final byte[] valueMajorBidi = new byte[] { 109, 97, 106, 111, 114, 66, 105, 100, 105 };
	static final byte[] valueMajorEastAsia = new byte[] { 109, 97, 106, 111, 114, 69, 97, 115, 116, 65, 115, 105, 97 };
	static final byte[] wThemeFontLang = new byte[] { 119, 58, 116, 104, 101, 109, 101, 70, 111, 110, 116, 76, 97, 110, 103 };
	static final byte[] aCs = new byte[] { 97, 58, 99, 115 };
	static final byte[] aEa = new byte[] { 97, 58, 101, 97 };
	/**
	 * Its elements open aFontScheme as well, so matching wFont-style prefixes here has the same
	 * pitfall: only a length check separates aFont from aFontScheme.
	 */
	static final byte[] aFont = new byte[] { 97, 58, 102, 111, 110, 116 };
	static final byte[] scriptAttr = new byte[] { 115, 99, 114, 105, 112, 116 };
	static final byte[] wAltName = new byte[] { 119, 58, 97, 108, 116, 78, 97, 109, 101 };
	static final byte[] wDocument = new byte[] { 119, 58, 100, 111, 99, 117, 109, 101, 110, 116 };
	static final byte[] wBody = new byte[] { 119, 58, 98, 111, 100, 121 };
	static final byte[] wTbl = new byte[] { 119, 58, 116, 98, 108 };
	static final byte[] wTr = new byte[] { 119, 58, 116, 114 };
	static final byte[] wTc = new byte[] { 119, 58, 116, 99 };
	/**
	 * Three elements long, and a leading slice of several longer arrays such as wPPr, wPStyle,
	 * wPgSz and wPict. Matching input against wP must therefore check the full length as well as
	 * the leading elements.
	 */
	static final byte[] wP = new byte[] { 119, 58, 112 };
	/**
	 * Refers to the very array held in wP, not a copy: TAG_PARAGRAPH == wP is true, and a write
	 * through either name shows through the other. The alias must come after wP, because naming a
	 * field declared later in the same interface by its simple name is rejected as an illegal
	 * forward reference.
	 */
	static final byte[] TAG_PARAGRAPH = wP;
	static final byte[] wBookmarkStart = new byte[] { 119, 58, 98, 111, 111, 107, 109, 97, 114, 107, 83, 116, 97, 114, 116 };
	static final byte[] wBookmarkEnd = new byte[] { 119, 58, 98, 111, 111, 107, 109, 97, 114, 107, 69, 110, 100 };
	static final byte[] wCommentRangeStart = new byte[] { 119, 58, 99, 111, 109, 109, 101, 110, 116, 82, 97, 110, 103, 101, 83,
			116, 97, 114, 116 };
	static final byte[] wCommentRangeEnd = new byte[] { 119, 58, 99, 111, 109, 109, 101, 110, 116, 82, 97, 110, 103, 101, 69,
			110, 100 };
	static final byte[] wSmartTag = new byte[] { 119, 58, 115, 109, 97, 114, 116, 84, 97, 103 };
	static final byte[] wSdt = new byte[] { 119, 58, 115, 100, 116 };
	static final byte[] wFldChar = new byte[] { 119, 58, 102, 108, 100, 67, 104, 97, 114 };
	/**
	 * Starts with all of wFldChar's elements, so wFldChar is a leading slice of this array and
	 * only the length separates them.
	 */
	static final byte[] wFldCharType = new byte[] { 119, 58, 102, 108, 100, 67, 104, 97, 114, 84, 121, 112, 101 };
	static final byte[] wAnchor = new byte[] { 119, 58, 97, 110, 99, 104, 111, 114 };
	static final byte[] wInstr = new byte[] { 119, 58, 105, 110, 115, 116, 114 };
	static final byte[] valueBegin = new byte[] { 98, 101, 103, 105, 110 };
	static final byte[] valueSeparate = new byte[] { 115, 101, 112, 97, 114, 97, 116, 101 };
	static final byte[] valueEnd = new byte[] { 101, 110, 100 };
	static final byte[] wMoveFromRangeStart = new byte[] { 119, 58, 109, 111, 118, 101, 70, 114, 111, 109, 82, 97, 110, 103, 101,
			83, 116, 97, 114, 116 };
	static final byte[] wMoveFromRangeEnd = new byte[] { 119, 58, 109, 111, 118, 101, 70, 114, 111, 109, 82, 97, 110, 103, 101,
			69, 110, 100 };
	static final byte[] wMoveToRangeStart = new byte[] { 119, 58, 109, 111, 118, 101, 84, 111, 82, 97, 110, 103, 101, 83, 116, 97,
			114, 116 };
	static final byte[] wMoveToRangeEnd = new byte[] { 119, 58, 109, 111, 118, 101, 84, 111, 82, 97, 110, 103, 101, 69, 110,
			100 };
	static final byte[] wPermStart = new byte[] { 119, 58, 112, 101, 114, 109, 83, 116, 97, 114, 116 };
	static final byte[] wPermEnd = new byte[] { 119, 58, 112, 101, 114, 109, 69, 110, 100 };
	static final byte[] wCustomXmlDeleteRangeStart = new byte[] { 119, 58, 99, 117, 115, 116, 111, 109, 88, 109, 108, 68, 101, 108, 101,
			116, 101, 82, 97, 110, 103, 101, 83, 116, 97, 114, 116 };
	static final byte[] wCustomXmlDeleteRangeEnd = new byte[] { 119, 58, 99, 117, 115, 116, 111, 109, 88, 109, 108, 68, 101, 108, 101,
			116, 101, 82, 97, 110, 103, 101, 69, 110, 100 };
	static final byte[] wCustomXmlInsRangeStart = new byte[] { 119, 58, 99, 117, 115, 116, 111, 109, 88, 109, 108, 73, 110, 115, 82,
			97, 110, 103, 101, 83, 116, 97, 114, 116 };
	static final byte[] wCustomXmlInsRangeEnd = new byte[] { 119, 58, 99, 117, 115, 116, 111, 109, 88, 109, 108, 73, 110, 115, 82,
			97, 110, 103, 101, 69, 110, 100 };
	static final byte[] wCustomXmlMoveFromRangeStart = new byte[] { 119, 58, 99, 117, 115, 116, 111, 109, 88, 109, 108, 77, 111, 118, 101,
			70, 114, 111, 109, 82, 97, 110, 103, 101, 83, 116, 97, 114, 116 };
	static final byte[] wCustomXmlMoveFromRangeEnd = new byte[] { 119, 58, 99, 117, 115, 116, 111, 109, 88, 109, 108, 77, 111, 118, 101,
			70, 114, 111, 109, 82, 97, 110, 103, 101, 69, 110, 100 };
	static final byte[] wCustomXmlMoveToRangeStart = new byte[] { 119, 58, 99, 117, 115, 116, 111, 109, 88, 109, 108, 77, 111, 118, 101,
			84, 111, 82, 97, 110, 103, 101, 83, 116, 97, 114, 116 };
	static final byte[] wCustomXmlMoveToRangeEnd = new byte[] { 119, 58, 99, 117, 115, 116, 111, 109, 88, 109, 108, 77, 111, 118, 101,
			84, 111, 82, 97, 110, 103, 101, 69, 110, 100 };
	static final byte[] wPPr = new byte[] { 119, 58, 112, 80, 114 };
	/**
	 * Opens wRPr, wRsids, wRtl and wRStyle as their first three elements, so it shares the
	 * exact-length rule that applies to wP.
	 */
	static final byte[] wR = new byte[] { 119, 58, 114 };
	static final byte[] wRPr = new byte[] { 119, 58, 114, 80, 114 };
	/**
	 * Three elements that also open wTbl, wTr, wTc, wTab and wTop. wTab in turn opens wTabs, so a
	 * chain of prefix relations runs through these names.
	 */
	static final byte[] wT = new byte[] { 119, 58, 116 };
	/**
	 * Both aliases are evaluated left to right in one declaration, and wR and wT are already
	 * assigned above, so neither alias is null. As with TAG_PARAGRAPH, each alias is the same
	 * object as its target.
	 */
	static final byte[] TAG_RUN = wR, TAG_TEXT = wT;
	static final byte[] wInstrText = new byte[] { 119, 58, 105, 110, 115, 116, 114, 84, 101, 120, 116 };
	static final byte[] xmlSpace = new byte[] { 120, 109, 108, 58, 115, 112, 97, 99, 101 };
	static final byte[] valuePreserve = new byte[] { 112, 114, 101, 115, 101, 114, 118, 101 };
	static final byte[] wSectPr = new byte[] { 119, 58, 115, 101, 99, 116, 80, 114 };
	static final byte[] wPgSz = new byte[] { 119, 58, 112, 103, 83, 122 };
	static final byte[] wPgMar = new byte[] { 119, 58, 112, 103, 77, 97, 114 };
	static final byte[] wOrient = new byte[] { 119, 58, 111, 114, 105, 101, 110, 116 };
	static final byte[] wTop = new byte[] { 119, 58, 116, 111, 112 };
	static final byte[] wBottom = new byte[] { 119, 58, 98, 111, 116, 116, 111, 109 };
	static final byte[] valueLandscape = new byte[] { 108, 97, 110, 100, 115, 99, 97, 112, 101 };
	static final byte[] wDel = new byte[] { 119, 58, 100, 101, 108 };
	static final byte[] wIns = new byte[] { 119, 58, 105, 110, 115 };
	static final byte[] wAuthor = new byte[] { 119, 58, 97, 117, 116, 104, 111, 114 };
	static final byte[] wDate = new byte[] { 119, 58, 100, 97, 116, 101 };
	static final byte[] wDelText = new byte[] { 119, 58, 100, 101, 108, 84, 101, 120, 116 };
	static final byte[] wDelInstrText = new byte[] { 119, 58, 100, 101, 108, 73, 110, 115, 116, 114, 84, 101, 120, 116 };
	static final byte[] wRPrChange = new byte[] { 119, 58, 114, 80, 114, 67, 104, 97, 110, 103, 101 };
	static final byte[] wPPrChange = new byte[] { 119, 58, 112, 80, 114, 67, 104, 97, 110, 103, 101 };
	static final byte[] wTrackRevisions = new byte[] { 119, 58, 116, 114, 97, 99, 107, 82, 101, 118, 105, 115, 105, 111, 110,
			115 };
	/**
	 * Is a leading slice of wMoveFromRangeStart and wMoveFromRangeEnd, just as wMoveTo is of the
	 * two wMoveToRange arrays, so a prefix test cannot stand in for an exact match among them.
	 */
	static final byte[] wMoveFrom = new byte[] { 119, 58, 109, 111, 118, 101, 70, 114, 111, 109 };
	static final byte[] wMoveTo = new byte[] { 119, 58, 109, 111, 118, 101, 84, 111 };
	static final byte[] wStrictFirstAndLastChars = new byte[] { 119, 58, 115, 116, 114, 105, 99, 116, 70, 105, 114, 115, 116, 65, 110,
			100, 76, 97, 115, 116, 67, 104, 97, 114, 115 };
	static final byte[] wNoLineBreaksAfter = new byte[] { 119, 58, 110, 111, 76, 105, 110, 101, 66, 114, 101, 97, 107, 115, 65,
			102, 116, 101, 114 };
	static final byte[] wLang = new byte[] { 119, 58, 108, 97, 110, 103 };
	static final byte[] wNoLineBreaksBefore = new byte[] { 119, 58, 110, 111, 76, 105, 110, 101, 66, 114, 101, 97, 107, 115, 66,
			101, 102, 111, 114, 101 };
	static final byte[] wSettings = new byte[] { 119, 58, 115, 101, 116, 116, 105, 110, 103, 115 };
	static final byte[] wPict = new byte[] { 119, 58, 112, 105, 99, 116 };
	static final byte[] wObject = new byte[] { 119, 58, 111, 98, 106, 101, 99, 116 };
	static final byte[] wDrawing = new byte[] { 119, 58, 100, 114, 97, 119, 105, 110, 103 };
	static final byte[] vTextbox = new byte[] { 118, 58, 116, 101, 120, 116, 98, 111, 120 };
	static final byte[] wTab = new byte[] { 119, 58, 116, 97, 98 };
	static final byte[] wPtab = new byte[] { 119, 58, 112, 116, 97, 98 };
	static final byte[] wBr = new byte[] { 119, 58, 98, 114 };
	static final byte[] valuePage = new byte[] { 112, 97, 103, 101 };
	static final byte[] valueColumn = new byte[] { 99, 111, 108, 117, 109, 110 };
	static final byte[] wCr = new byte[] { 119, 58, 99, 114 };
	static final byte[] wFootnoteRef = new byte[] { 119, 58, 102, 111, 111, 116, 110, 111, 116, 101, 82, 101, 102 };
	static final byte[] wEndnoteRef = new byte[] { 119, 58, 101, 110, 100, 110, 111, 116, 101, 82, 101, 102 };
	static final byte[] wAnnotationRef = new byte[] { 119, 58, 97, 110, 110, 111, 116, 97, 116, 105, 111, 110, 82, 101, 102 };
	static final byte[] wFootnoteReference = new byte[] { 119, 58, 102, 111, 111, 116, 110, 111, 116, 101, 82, 101, 102, 101, 114,
			101, 110, 99, 101 };
	static final byte[] wEndnoteReference = new byte[] { 119, 58, 101, 110, 100, 110, 111, 116, 101, 82, 101, 102, 101, 114, 101,
			110, 99, 101 };
	static final byte[] wCommentReference = new byte[] { 119, 58, 99, 111, 109, 109, 101, 110, 116, 82, 101, 102, 101, 114, 101,
			110, 99, 101 };
	static final byte[] wSym = new byte[] { 119, 58, 115, 121, 109 };
	static final byte[] wChar = new byte[] { 119, 58, 99, 104, 97, 114 };
	static final byte[] wNoBreakHyphen = new byte[] { 119, 58, 110, 111, 66, 114, 101, 97, 107, 72, 121, 112, 104, 101, 110 };
	static final byte[] wSoftHyphen = new byte[] { 119, 58, 115, 111, 102, 116, 72, 121, 112, 104, 101, 110 };
	static final byte[] wContinuationSeparator = new byte[] { 119, 58, 99, 111, 110, 116, 105, 110, 117, 97, 116, 105, 111, 110, 83,
			101, 112, 97, 114, 97, 116, 111, 114 };
	static final byte[] wSeparator = new byte[] { 119, 58, 115, 101, 112, 97, 114, 97, 116, 111, 114 };
	static final byte[] wDayLong = new byte[] { 119, 58, 100, 97, 121, 76, 111, 110, 103 };
	static final byte[] wDayShort = new byte[] { 119, 58, 100, 97, 121, 83, 104, 111, 114, 116 };
	static final byte[] wMonthLong = new byte[] { 119, 58, 109, 111, 110, 116, 104, 76, 111, 110, 103 };
	static final byte[] wMonthShort = new byte[] { 119, 58, 109, 111, 110, 116, 104, 83, 104, 111, 114, 116 };
	static final byte[] wPgNum = new byte[] { 119, 58, 112, 103, 78, 117, 109 };
	static final byte[] wYearLong = new byte[] { 119, 58, 121, 101, 97, 114, 76, 111, 110, 103 };
	static final byte[] wYearShort = new byte[] { 119, 58, 121, 101, 97, 114, 83, 104, 111, 114, 116 };
	static final byte[] wFldSimple = new byte[] { 119, 58, 102, 108, 100, 83, 105, 109, 112, 108, 101 };
	static final byte[] wHyperlink = new byte[] { 119, 58, 104, 121, 112, 101, 114, 108, 105, 110, 107 };
	static final byte[] vImagedata = new byte[] { 118, 58, 105, 109, 97, 103, 101, 100, 97, 116, 97 };
	static final byte[] vShape = new byte[] { 118, 58, 115, 104, 97, 112, 101 };
	static final byte[] styleAttr = new byte[] { 115, 116, 121, 108, 101 };
	static final byte[] aBlip = new byte[] { 97, 58, 98, 108, 105, 112 };
	static final byte[] rEmbed = new byte[] { 114, 58, 101, 109, 98, 101, 100 };
	static final byte[] aExt = new byte[] { 97, 58, 101, 120, 116 };
	static final byte[] cxAttr = new byte[] { 99, 120 };
	static final byte[] cyAttr = new byte[] { 99, 121 };
	static final byte[] wTxbxContent = new byte[] { 119, 58, 116, 120, 98, 120, 67, 111, 110, 116, 101, 110, 116 };
	static final byte[] wRStyle = new byte[] { 119, 58, 114, 83, 116, 121, 108, 101 };
	static final byte[] wRFonts = new byte[] { 119, 58, 114, 70, 111, 110, 116, 115 };
	static final byte[] wAscii = new byte[] { 119, 58, 97, 115, 99, 105, 105 };
	static final byte[] wCs = new byte[] { 119, 58, 99, 115 };
	static final byte[] wCstheme = new byte[] { 119, 58, 99, 115, 116, 104, 101, 109, 101 };
	static final byte[] wHAnsi = new byte[] { 119, 58, 104, 65, 110, 115, 105 };
	static final byte[] wEastAsia = new byte[] { 119, 58, 101, 97, 115, 116, 65, 115, 105, 97 };
	static final byte[] wAsciiTheme = new byte[] { 119, 58, 97, 115, 99, 105, 105, 84, 104, 101, 109, 101 };
	static final byte[] wHAnsiTheme = new byte[] { 119, 58, 104, 65, 110, 115, 105, 84, 104, 101, 109, 101 };
	static final byte[] wEastAsiaTheme = new byte[] { 119, 58, 101, 97, 115, 116, 65, 115, 105, 97, 84, 104, 101, 109, 101 };
	static final byte[] wSz = new byte[] { 119, 58, 115, 122 };
	static final byte[] wB = new byte[] { 119, 58, 98 };
	static final byte[] wI = new byte[] { 119, 58, 105 };
	static final byte[] wU = new byte[] { 119, 58, 117 };
	static final byte[] wColor = new byte[] { 119, 58, 99, 111, 108, 111, 114 };
	static final byte[] wFill = new byte[] { 119, 58, 102, 105, 108, 108 };
	static final byte[] valueAuto = new byte[] { 97, 117, 116, 111 };
	static final byte[] wHighlight = new byte[] { 119, 58, 104, 105, 103, 104, 108, 105, 103, 104, 116 };
	static final byte[] wShd = new byte[] { 119, 58, 115, 104, 100 };
	static final byte[] wVertAlign = new byte[] { 119, 58, 118, 101, 114, 116, 65, 108, 105, 103, 110 };
	static final byte[] valueSuperscript = new byte[] { 115, 117, 112, 101, 114, 115, 99, 114, 105, 112, 116 };
	static final byte[] valueSubscript = new byte[] { 115, 117, 98, 115, 99, 114, 105, 112, 116 };
	static final byte[] valueBaseline = new byte[] { 98, 97, 115, 101, 108, 105, 110, 101 };
	static final byte[] wStrike = new byte[] { 119, 58, 115, 116, 114, 105, 107, 101 };
	static final byte[] wDstrike = new byte[] { 119, 58, 100, 115, 116, 114, 105, 107, 101 };
	static final byte[] wSmallCaps = new byte[] { 119, 58, 115, 109, 97, 108, 108, 67, 97, 112, 115 };
	static final byte[] wCaps = new byte[] { 119, 58, 99, 97, 112, 115 };
	static final byte[] wVanish = new byte[] { 119, 58, 118, 97, 110, 105, 115, 104 };
	static final byte[] wOutline = new byte[] { 119, 58, 111, 117, 116, 108, 105, 110, 101 };
	static final byte[] wShadow = new byte[] { 119, 58, 115, 104, 97, 100, 111, 119 };
	static final byte[] wEmboss = new byte[] { 119, 58, 101, 109, 98, 111, 115, 115 };
	static final byte[] wImprint = new byte[] { 119, 58, 105, 109, 112, 114, 105, 110, 116 };
	static final byte[] wKinsoku = new byte[] { 119, 58, 107, 105, 110, 115, 111, 107, 117 };
	static final byte[] wBidi = new byte[] { 119, 58, 98, 105, 100, 105 };
	static final byte[] wRtl = new byte[] { 119, 58, 114, 116, 108 };
	static final byte[] wBCs = new byte[] { 119, 58, 98, 67, 115 };
	static final byte[] wICs = new byte[] { 119, 58, 105, 67, 115 };
	static final byte[] wSzCs = new byte[] { 119, 58, 115, 122, 67, 115 };
	static final byte[] valueSingle = new byte[] { 115, 105, 110, 103, 108, 101 };
	static final byte[] valueWords = new byte[] { 119, 111, 114, 100, 115 };
	static final byte[] valueDouble = new byte[] { 100, 111, 117, 98, 108, 101 };
	static final byte[] valueThick = new byte[] { 116, 104, 105, 99, 107 };
	static final byte[] valueDotted = new byte[] { 100, 111, 116, 116, 101, 100 };
	static final byte[] valueDottedHeavy = new byte[] { 100, 111, 116, 116, 101, 100, 72, 101, 97, 118, 121 };
	/**
	 * Opens valueDashedHeavy, valueDashLong, valueDashLongHeavy, valueDashDotHeavy and
	 * valueDashDotDotHeavy; valueDot likewise opens valueDotted, valueDottedHeavy, valueDotDash
	 * and valueDotDotDash.
	 */
	static final byte[] valueDash = new byte[] { 100, 97, 115, 104 };
	static final byte[] valueDashedHeavy = new byte[] { 100, 97, 115, 104, 101, 100, 72, 101, 97, 118, 121 };
	static final byte[] valueDashLong = new byte[] { 100, 97, 115, 104, 76, 111, 110, 103 };
	static final byte[] valueDashLongHeavy = new byte[] { 100, 97, 115, 104, 76, 111, 110, 103, 72, 101, 97, 118, 121 };
	static final byte[] valueDotDash = new byte[] { 100, 111, 116, 68, 97, 115, 104 };
	static final byte[] valueDashDotHeavy = new byte[] { 100, 97, 115, 104, 68, 111, 116, 72, 101, 97, 118, 121 };
	static final byte[] valueDotDotDash = new byte[] { 100, 111, 116, 68, 111, 116, 68, 97, 115, 104 };
	static final byte[] valueDashDotDotHeavy = new byte[] { 100, 97, 115, 104, 68, 111, 116, 68, 111, 116, 72, 101, 97, 118, 121 };
	static final byte[] valueWave = new byte[] { 119, 97, 118, 101 };
	static final byte[] valueWavyHeavy = new byte[] { 119, 97, 118, 121, 72, 101, 97, 118, 121 };
	static final byte[] valueWavyDouble = new byte[] { 119, 97, 118, 121, 68, 111, 117, 98, 108, 101 };
	static final byte[] valueBlack = new byte[] { 98, 108, 97, 99, 107 };
	static final byte[] valueBlue = new byte[] { 98, 108, 117, 101 };
	static final byte[] valueCyan = new byte[] { 99, 121, 97, 110 };
	static final byte[] valueGreen = new byte[] { 103, 114, 101, 101, 110 };
	static final byte[] valueMagenta = new byte[] { 109, 97, 103, 101, 110, 116, 97 };
	static final byte[] valueRed = new byte[] { 114, 101, 100 };
	static final byte[] valueYellow = new byte[] { 121, 101, 108, 108, 111, 119 };
	static final byte[] valueWhite = new byte[] { 119, 104, 105, 116, 101 };
	static final byte[] valueDarkBlue = new byte[] { 100, 97, 114, 107, 66, 108, 117, 101 };
	static final byte[] valueDarkCyan = new byte[] { 100, 97, 114, 107, 67, 121, 97, 110 };
	static final byte[] valueDarkGreen = new byte[] { 100, 97, 114, 107, 71, 114, 101, 101, 110 };
	static final byte[] valueDarkMagenta = new byte[] { 100, 97, 114, 107, 77, 97, 103, 101, 110, 116, 97 };
	static final byte[] valueDarkRed = new byte[] { 100, 97, 114, 107, 82, 101, 100 };
	static final byte[] valueDarkYellow = new byte[] { 100, 97, 114, 107, 89, 101, 108, 108, 111, 119 };
	static final byte[] valueDarkGray = new byte[] { 100, 97, 114, 107, 71, 114, 97, 121 };
	static final byte[] valueLightGray = new byte[] { 108, 105, 103, 104, 116, 71, 114, 97, 121 };
	static final byte[] valueClear = new byte[] { 99, 108, 101, 97, 114 };
	static final byte[] valueSolid = new byte[] { 115, 111, 108, 105, 100 };
	static final byte[] valueHorzStripe = new byte[] { 104, 111, 114, 122, 83, 116, 114, 105, 112, 101 };
	static final byte[] valueVertStripe = new byte[] { 118, 101, 114, 116, 83, 116, 114, 105, 112, 101 };
	static final byte[] valueReverseDiagStripe = new byte[] { 114, 101, 118, 101, 114, 115, 101, 68, 105, 97, 103, 83, 116, 114, 105,
			112, 101 };
	static final byte[] valueDiagStripe = new byte[] { 100, 105, 97, 103, 83, 116, 114, 105, 112, 101 };
	static final byte[] valueHorzCross = new byte[] { 104, 111, 114, 122, 67, 114, 111, 115, 115 };
	static final byte[] valueDiagCross = new byte[] { 100, 105, 97, 103, 67, 114, 111, 115, 115 };
	static final byte[] valueThinHorzStripe = new byte[] { 116, 104, 105, 110, 72, 111, 114, 122, 83, 116, 114, 105, 112, 101 };
	static final byte[] valueThinVertStripe = new byte[] { 116, 104, 105, 110, 86, 101, 114, 116, 83, 116, 114, 105, 112, 101 };
	static final byte[] valueThinReverseDiagStripe = new byte[] { 116, 104, 105, 110, 82, 101, 118, 101, 114, 115, 101, 68, 105, 97, 103,
			83, 116, 114, 105, 112, 101 };
	static final byte[] valueThinDiagStripe = new byte[] { 116, 104, 105, 110, 68, 105, 97, 103, 83, 116, 114, 105, 112, 101 };
	static final byte[] valueThinHorzCross = new byte[] { 116, 104, 105, 110, 72, 111, 114, 122, 67, 114, 111, 115, 115 };
	static final byte[] valueThinDiagCross = new byte[] { 116, 104, 105, 110, 68, 105, 97, 103, 67, 114, 111, 115, 115 };
	/**
	 * Has four elements, while the other valuePct arrays below have five. All of them begin with
	 * the three elements of valuePct, so valuePct is a leading slice of each.
	 */
	static final byte[] valuePct5 = new byte[] { 112, 99, 116, 53 };
	static final byte[] valuePct10 = new byte[] { 112, 99, 116, 49, 48 };
	static final byte[] valuePct12 = new byte[] { 112, 99, 116, 49, 50 };
	static final byte[] valuePct15 = new byte[] { 112, 99, 116, 49, 53 };
	static final byte[] valuePct20 = new byte[] { 112, 99, 116, 50, 48 };
	static final byte[] valuePct25 = new byte[] { 112, 99, 116, 50, 53 };
	static final byte[] valuePct30 = new byte[] { 112, 99, 116, 51, 48 };
	static final byte[] valuePct35 = new byte[] { 112, 99, 116, 51, 53 };
	static final byte[] valuePct37 = new byte[] { 112, 99, 116, 51, 55 };
	static final byte[] valuePct40 = new byte[] { 112, 99, 116, 52, 48 };
	static final byte[] valuePct45 = new byte[] { 112, 99, 116, 52, 53 };
	static final byte[] valuePct50 = new byte[] { 112, 99, 116, 53, 48 };
	static final byte[] valuePct55 = new byte[] { 112, 99, 116, 53, 53 };
	static final byte[] valuePct60 = new byte[] { 112, 99, 116, 54, 48 };
	static final byte[] valuePct62 = new byte[] { 112, 99, 116, 54, 50 };
	static final byte[] valuePct65 = new byte[] { 112, 99, 116, 54, 53 };
	static final byte[] valuePct70 = new byte[] { 112, 99, 116, 55, 48 };
	static final byte[] valuePct75 = new byte[] { 112, 99, 116, 55, 53 };
	static final byte[] valuePct80 = new byte[] { 112, 99, 116, 56, 48 };
	static final byte[] valuePct85 = new byte[] { 112, 99, 116, 56, 53 };
	static final byte[] valuePct87 = new byte[] { 112, 99, 116, 56, 55 };
	static final byte[] valuePct90 = new byte[] { 112, 99, 116, 57, 48 };
	static final byte[] valuePct95 = new byte[] { 112, 99, 116, 57, 53 };
	static final byte[] wPStyle = new byte[] { 119, 58, 112, 83, 116, 121, 108, 101 };
	static final byte[] wInd = new byte[] { 119, 58, 105, 110, 100 };
	static final byte[] wLeft = new byte[] { 119, 58, 108, 101, 102, 116 };
	static final byte[] wRight = new byte[] { 119, 58, 114, 105, 103, 104, 116 };
	static final byte[] wFirstLine = new byte[] { 119, 58, 102, 105, 114, 115, 116, 76, 105, 110, 101 };
	static final byte[] wHanging = new byte[] { 119, 58, 104, 97, 110, 103, 105, 110, 103 };
	static final byte[] wJc = new byte[] { 119, 58, 106, 99 };
	static final byte[] wSpacing = new byte[] { 119, 58, 115, 112, 97, 99, 105, 110, 103 };
	static final byte[] wBefore = new byte[] { 119, 58, 98, 101, 102, 111, 114, 101 };
	static final byte[] wAfter = new byte[] { 119, 58, 97, 102, 116, 101, 114 };
	static final byte[] wLine = new byte[] { 119, 58, 108, 105, 110, 101 };
	static final byte[] wLineRule = new byte[] { 119, 58, 108, 105, 110, 101, 82, 117, 108, 101 };
	static final byte[] wNumPr = new byte[] { 119, 58, 110, 117, 109, 80, 114 };
	static final byte[] wIlvl = new byte[] { 119, 58, 105, 108, 118, 108 };
	static final byte[] wNumId = new byte[] { 119, 58, 110, 117, 109, 73, 100 };
	static final byte[] wPageBreakBefore = new byte[] { 119, 58, 112, 97, 103, 101, 66, 114, 101, 97, 107, 66, 101, 102, 111,
			114, 101 };
	static final byte[] wTabs = new byte[] { 119, 58, 116, 97, 98, 115 };
	static final byte[] wPos = new byte[] { 119, 58, 112, 111, 115 };
	static final byte[] wLeader = new byte[] { 119, 58, 108, 101, 97, 100, 101, 114 };
	static final byte[] wpExtent = new byte[] { 119, 112, 58, 101, 120, 116, 101, 110, 116 };
	static final byte[] valueLeft = new byte[] { 108, 101, 102, 116 };
	static final byte[] valueCenter = new byte[] { 99, 101, 110, 116, 101, 114 };
	static final byte[] valueRight = new byte[] { 114, 105, 103, 104, 116 };
	static final byte[] valueBoth = new byte[] { 98, 111, 116, 104 };
	static final byte[] valueDistribute = new byte[] { 100, 105, 115, 116, 114, 105, 98, 117, 116, 101 };
	static final byte[] valueAtLeast = new byte[] { 97, 116, 76, 101, 97, 115, 116 };
	static final byte[] valueExact = new byte[] { 101, 120, 97, 99, 116 };
	static final byte[] valueBar = new byte[] { 98, 97, 114 };
	static final byte[] valueDot = new byte[] { 100, 111, 116 };
	static final byte[] valueHyphen = new byte[] { 104, 121, 112, 104, 101, 110 };
	static final byte[] valueUnderscore = new byte[] { 117, 110, 100, 101, 114, 115, 99, 111, 114, 101 };
	static final byte[] valueHeavy = new byte[] { 104, 101, 97, 118, 121 };
	static final byte[] valueMiddleDot = new byte[] { 109, 105, 100, 100, 108, 101, 68, 111, 116 };
	static final byte[] wDocDefaults = new byte[] { 119, 58, 100, 111, 99, 68, 101, 102, 97, 117, 108, 116, 115 };
	static final byte[] wStyles = new byte[] { 119, 58, 115, 116, 121, 108, 101, 115 };
	static final byte[] wLatentStyles = new byte[] { 119, 58, 108, 97, 116, 101, 110, 116, 83, 116, 121, 108, 101, 115 };
	static final byte[] wPPrDefault = new byte[] { 119, 58, 112, 80, 114, 68, 101, 102, 97, 117, 108, 116 };
	static final byte[] wRPrDefault = new byte[] { 119, 58, 114, 80, 114, 68, 101, 102, 97, 117, 108, 116 };
	static final byte[] wStyle = new byte[] { 119, 58, 115, 116, 121, 108, 101 };
	static final byte[] wStyleId = new byte[] { 119, 58, 115, 116, 121, 108, 101, 73, 100 };
	static final byte[] wDefault = new byte[] { 119, 58, 100, 101, 102, 97, 117, 108, 116 };
	static final byte[] wBasedOn = new byte[] { 119, 58, 98, 97, 115, 101, 100, 79, 110 };
	static final byte[] wNext = new byte[] { 119, 58, 110, 101, 120, 116 };
	static final byte[] valueParagraph = new byte[] { 112, 97, 114, 97, 103, 114, 97, 112, 104 };
	static final byte[] valueCharacter = new byte[] { 99, 104, 97, 114, 97, 99, 116, 101, 114 };
	static final byte[] valueTable = new byte[] { 116, 97, 98, 108, 101 };
	static final byte[] valueNumbering = new byte[] { 110, 117, 109, 98, 101, 114, 105, 110, 103 };
	static final byte[] styleNormal = new byte[] { 78, 111, 114, 109, 97, 108 };
	static final byte[] styleCommentText = new byte[] { 67, 111, 109, 109, 101, 110, 116, 84, 101, 120, 116 };
	static final byte[] wAbstractNum = new byte[] { 119, 58, 97, 98, 115, 116, 114, 97, 99, 116, 78, 117, 109 };
	static final byte[] wAbstractNumId = new byte[] { 119, 58, 97, 98, 115, 116, 114, 97, 99, 116, 78, 117, 109, 73, 100 };
	/**
	 * Is a leading slice of wNumbering, wNumFmt, wNumStart, wNumPr, wNumId and wNumStyleLink, so
	 * an exact match on it needs a length check.
	 */
	static final byte[] wNum = new byte[] { 119, 58, 110, 117, 109 };
	static final byte[] wNumbering = new byte[] { 119, 58, 110, 117, 109, 98, 101, 114, 105, 110, 103 };
	/**
	 * Opens wLvlText, wLvlJc, wLvlRestart and wLvlOverride the same way wNum opens its longer
	 * neighbours.
	 */
	static final byte[] wLvl = new byte[] { 119, 58, 108, 118, 108 };
	static final byte[] wNumStyleLink = new byte[] { 119, 58, 110, 117, 109, 83, 116, 121, 108, 101, 76, 105, 110, 107 };
	static final byte[] wMultiLevelType = new byte[] { 119, 58, 109, 117, 108, 116, 105, 76, 101, 118, 101, 108, 84, 121, 112,
			101 };
	static final byte[] valueSingleLevel = new byte[] { 115, 105, 110, 103, 108, 101, 76, 101, 118, 101, 108 };
	static final byte[] valueMultilevel = new byte[] { 109, 117, 108, 116, 105, 108, 101, 118, 101, 108 };
	static final byte[] valueHybridMultilevel = new byte[] { 104, 121, 98, 114, 105, 100, 77, 117, 108, 116, 105, 108, 101, 118, 101,
			108 };
	static final byte[] wStart = new byte[] { 119, 58, 115, 116, 97, 114, 116 };
	static final byte[] wLvlText = new byte[] { 119, 58, 108, 118, 108, 84, 101, 120, 116 };
	static final byte[] wLvlJc = new byte[] { 119, 58, 108, 118, 108, 74, 99 };
	static final byte[] wLvlRestart = new byte[] { 119, 58, 108, 118, 108, 82, 101, 115, 116, 97, 114, 116 };
	static final byte[] wSuff = new byte[] { 119, 58, 115, 117, 102, 102 };
	static final byte[] valueNothing = new byte[] { 110, 111, 116, 104, 105, 110, 103 };
	static final byte[] valueSpace = new byte[] { 115, 112, 97, 99, 101 };
	static final byte[] wLvlOverride = new byte[] { 119, 58, 108, 118, 108, 79, 118, 101, 114, 114, 105, 100, 101 };
	static final byte[] wStartOverride = new byte[] { 119, 58, 115, 116, 97, 114, 116, 79, 118, 101, 114, 114, 105, 100, 101 };
	static final byte[] wTblPr = new byte[] { 119, 58, 116, 98, 108, 80, 114 };
	static final byte[] wTblInd = new byte[] { 119, 58, 116, 98, 108, 73, 110, 100 };
	static final byte[] wBidiVisual = new byte[] { 119, 58, 98, 105, 100, 105, 86, 105, 115, 117, 97, 108 };
	static final byte[] wTblW = new byte[] { 119, 58, 116, 98, 108, 87 };
	static final byte[] wW = new byte[] { 119, 58, 119 };
	static final byte[] valueDxa = new byte[] { 100, 120, 97 };
	static final byte[] valuePct = new byte[] { 112, 99, 116 };
	static final byte[] wTblGrid = new byte[] { 119, 58, 116, 98, 108, 71, 114, 105, 100 };
	static final byte[] wGridCol = new byte[] { 119, 58, 103, 114, 105, 100, 67, 111, 108 };
	static final byte[] wTrPr = new byte[] { 119, 58, 116, 114, 80, 114 };
	static final byte[] wGridBefore = new byte[] { 119, 58, 103, 114, 105, 100, 66, 101, 102, 111, 114, 101 };
	static final byte[] wWBefore = new byte[] { 119, 58, 119, 66, 101, 102, 111, 114, 101 };
	static final byte[] wHidden = new byte[] { 119, 58, 104, 105, 100, 100, 101, 110 };
	static final byte[] wTcPr = new byte[] { 119, 58, 116, 99, 80, 114 };
	static final byte[] wTcW = new byte[] { 119, 58, 116, 99, 87 };
	static final byte[] wVMerge = new byte[] { 119, 58, 118, 77, 101, 114, 103, 101 };
	static final byte[] valueRestart = new byte[] { 114, 101, 115, 116, 97, 114, 116 };
	static final byte[] wGridSpan = new byte[] { 119, 58, 103, 114, 105, 100, 83, 112, 97, 110 };
	static final byte[] wFootnotes = new byte[] { 119, 58, 102, 111, 111, 116, 110, 111, 116, 101, 115 };
	static final byte[] wFootnote = new byte[] { 119, 58, 102, 111, 111, 116, 110, 111, 116, 101 };
	static final byte[] wEndnotes = new byte[] { 119, 58, 101, 110, 100, 110, 111, 116, 101, 115 };
	static final byte[] wEndnote = new byte[] { 119, 58, 101, 110, 100, 110, 111, 116, 101 };
	static final byte[] wComments = new byte[] { 119, 58, 99, 111, 109, 109, 101, 110, 116, 115 };
	static final byte[] wComment = new byte[] { 119, 58, 99, 111, 109, 109, 101, 110, 116 };
	static final byte[] valueSeparator = new byte[] { 115, 101, 112, 97, 114, 97, 116, 111, 114 };
	static final byte[] valueContinuationSeparator = new byte[] { 99, 111, 110, 116, 105, 110, 117, 97, 116, 105, 111, 110, 83, 101, 112,
			97, 114, 97, 116, 111, 114 };
	static final byte[] wInitials = new byte[] { 119, 58, 105, 110, 105, 116, 105, 97, 108, 115 };
	static final byte[] styleHyperlink = new byte[] { 72, 121, 112, 101, 114, 108, 105, 110, 107 };
	static final byte[] styleFootnoteReference = new byte[] { 70, 111, 111, 116, 110, 111, 116, 101, 82, 101, 102, 101, 114, 101, 110,
			99, 101 };
	static final byte[] styleEndnoteReference = new byte[] { 69, 110, 100, 110, 111, 116, 101, 82, 101, 102, 101, 114, 101, 110, 99,
			101 };
	static final byte[] styleCommentReference = new byte[] { 67, 111, 109, 109, 101, 110, 116, 82, 101, 102, 101, 114, 101, 110, 99,
			101 };
	/**
	 * This array and the large ones after it are complete sequences written out literally. Nothing
	 * in this interface fills in, escapes or joins any part of them. Editing one means editing its
	 * literal list, and the array length follows from the number of literals.
	 */
	static final byte[] contentTypesXml = new byte[] { 60, 63, 120, 109, 108, 32, 118, 101, 114, 115, 105, 111, 110, 61, 34,
			49, 46, 48, 34, 32, 101, 110, 99, 111, 100, 105, 110, 103, 61, 34, 85, 84, 70, 45, 56, 34, 32, 115, 116, 97,
			110, 100, 97, 108, 111, 110, 101, 61, 34, 121, 101, 115, 34, 63, 62, 60, 84, 121, 112, 101, 115, 32, 120,
			109, 108, 110, 115, 61, 34, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112,
			101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 112, 97, 99, 107, 97, 103,
			101, 47, 50, 48, 48, 54, 47, 99, 111, 110, 116, 101, 110, 116, 45, 116, 121, 112, 101, 115, 34, 62, 60, 68,
			101, 102, 97, 117, 108, 116, 32, 69, 120, 116, 101, 110, 115, 105, 111, 110, 61, 34, 114, 101, 108, 115, 34,
			32, 67, 111, 110, 116, 101, 110, 116, 84, 121, 112, 101, 61, 34, 97, 112, 112, 108, 105, 99, 97, 116, 105,
			111, 110, 47, 118, 110, 100, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 45,
			112, 97, 99, 107, 97, 103, 101, 46, 114, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112, 115, 43,
			120, 109, 108, 34, 47, 62, 60, 68, 101, 102, 97, 117, 108, 116, 32, 69, 120, 116, 101, 110, 115, 105, 111,
			110, 61, 34, 120, 109, 108, 34, 32, 67, 111, 110, 116, 101, 110, 116, 84, 121, 112, 101, 61, 34, 97, 112,
			112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 120, 109, 108, 34, 47, 62, 60, 79, 118, 101, 114, 114, 105,
			100, 101, 32, 80, 97, 114, 116, 78, 97, 109, 101, 61, 34, 47, 119, 111, 114, 100, 47, 100, 111, 99, 117,
			109, 101, 110, 116, 46, 120, 109, 108, 34, 32, 67, 111, 110, 116, 101, 110, 116, 84, 121, 112, 101, 61, 34,
			97, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 47, 118, 110, 100, 46, 111, 112, 101, 110, 120, 109,
			108, 102, 111, 114, 109, 97, 116, 115, 45, 111, 102, 102, 105, 99, 101, 100, 111, 99, 117, 109, 101, 110,
			116, 46, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115, 105, 110, 103, 109, 108, 46, 100, 111, 99,
			117, 109, 101, 110, 116, 46, 109, 97, 105, 110, 43, 120, 109, 108, 34, 47, 62, 60, 47, 84, 121, 112, 101,
			115, 62 };
	static final byte[] packageRelsXml = new byte[] { 60, 63, 120, 109, 108, 32, 118, 101, 114, 115, 105, 111, 110, 61, 34,
			49, 46, 48, 34, 32, 101, 110, 99, 111, 100, 105, 110, 103, 61, 34, 85, 84, 70, 45, 56, 34, 32, 115, 116, 97,
			110, 100, 97, 108, 111, 110, 101, 61, 34, 121, 101, 115, 34, 63, 62, 60, 82, 101, 108, 97, 116, 105, 111,
			110, 115, 104, 105, 112, 115, 32, 120, 109, 108, 110, 115, 61, 34, 104, 116, 116, 112, 58, 47, 47, 115, 99,
			104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111,
			114, 103, 47, 112, 97, 99, 107, 97, 103, 101, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110,
			115, 104, 105, 112, 115, 34, 62, 60, 82, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112, 32, 73, 100,
			61, 34, 114, 73, 100, 49, 34, 32, 84, 121, 112, 101, 61, 34, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104,
			101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114,
			103, 47, 111, 102, 102, 105, 99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114,
			101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112, 115, 47, 111, 102, 102, 105, 99, 101, 68, 111, 99,
			117, 109, 101, 110, 116, 34, 32, 84, 97, 114, 103, 101, 116, 61, 34, 119, 111, 114, 100, 47, 100, 111, 99,
			117, 109, 101, 110, 116, 46, 120, 109, 108, 34, 47, 62, 60, 47, 82, 101, 108, 97, 116, 105, 111, 110, 115,
			104, 105, 112, 115, 62 };
	/**
	 * Begins with the same opening run as contentTypesXml and packageRelsXml, but each keeps its
	 * own copy, so changing that run means editing every array that contains it.
	 */
	static final byte[] emptyDocumentXml = new byte[] { 60, 63, 120, 109, 108, 32, 118, 101, 114, 115, 105, 111, 110, 61, 34,
			49, 46, 48, 34, 32, 101, 110, 99, 111, 100, 105, 110, 103, 61, 34, 85, 84, 70, 45, 56, 34, 32, 115, 116, 97,
			110, 100, 97, 108, 111, 110, 101, 61, 34, 121, 101, 115, 34, 63, 62, 60, 119, 58, 100, 111, 99, 117, 109,
			101, 110, 116, 32, 120, 109, 108, 110, 115, 58, 114, 61, 34, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104,
			101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114,
			103, 47, 111, 102, 102, 105, 99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114,
			101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112, 115, 34, 32, 120, 109, 108, 110, 115, 58, 119, 61, 34,
			104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102,
			111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115,
			105, 110, 103, 109, 108, 47, 50, 48, 48, 54, 47, 109, 97, 105, 110, 34, 62, 60, 119, 58, 98, 111, 100, 121,
			62, 60, 119, 58, 112, 47, 62, 60, 119, 58, 115, 101, 99, 116, 80, 114, 62, 60, 119, 58, 112, 103, 83, 122,
			32, 119, 58, 119, 61, 34, 49, 50, 50, 52, 48, 34, 32, 119, 58, 104, 61, 34, 49, 53, 56, 52, 48, 34, 47, 62,
			60, 119, 58, 112, 103, 77, 97, 114, 32, 119, 58, 116, 111, 112, 61, 34, 49, 52, 52, 48, 34, 32, 119, 58,
			114, 105, 103, 104, 116, 61, 34, 49, 52, 52, 48, 34, 32, 119, 58, 98, 111, 116, 116, 111, 109, 61, 34, 49,
			52, 52, 48, 34, 32, 119, 58, 108, 101, 102, 116, 61, 34, 49, 52, 52, 48, 34, 32, 119, 58, 104, 101, 97, 100,
			101, 114, 61, 34, 55, 50, 48, 34, 32, 119, 58, 102, 111, 111, 116, 101, 114, 61, 34, 55, 50, 48, 34, 32, 119,
			58, 103, 117, 116, 116, 101, 114, 61, 34, 48, 34, 47, 62, 60, 119, 58, 99, 111, 108, 115, 32, 119, 58, 115,
			112, 97, 99, 101, 61, 34, 55, 50, 48, 34, 47, 62, 60, 119, 58, 100, 111, 99, 71, 114, 105, 100, 32, 119, 58,
			108, 105, 110, 101, 80, 105, 116, 99, 104, 61, 34, 51, 54, 48, 34, 47, 62, 60, 47, 119, 58, 115, 101, 99,
			116, 80, 114, 62, 60, 47, 119, 58, 98, 111, 100, 121, 62, 60, 47, 119, 58, 100, 111, 99, 117, 109, 101, 110,
			116, 62 };
	/**
	 * Agrees element for element with packageRelsXml up to the point where packageRelsXml goes on
	 * to further content, after which the two differ.
	 */
	static final byte[] emptyRelationshipsXml = new byte[] { 60, 63, 120, 109, 108, 32, 118, 101, 114, 115, 105, 111, 110, 61, 34,
			49, 46, 48, 34, 32, 101, 110, 99, 111, 100, 105, 110, 103, 61, 34, 85, 84, 70, 45, 56, 34, 32, 115, 116, 97,
			110, 100, 97, 108, 111, 110, 101, 61, 34, 121, 101, 115, 34, 63, 62, 60, 82, 101, 108, 97, 116, 105, 111,
			110, 115, 104, 105, 112, 115, 32, 120, 109, 108, 110, 115, 61, 34, 104, 116, 116, 112, 58, 47, 47, 115, 99,
			104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111,
			114, 103, 47, 112, 97, 99, 107, 97, 103, 101, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110,
			115, 104, 105, 112, 115, 34, 62, 60, 47, 82, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112, 115, 62 };
	static final byte[] emptyFontsXml = new byte[] { 60, 63, 120, 109, 108, 32, 118, 101, 114, 115, 105, 111, 110, 61, 34,
			49, 46, 48, 34, 32, 101, 110, 99, 111, 100, 105, 110, 103, 61, 34, 85, 84, 70, 45, 56, 34, 32, 115, 116, 97,
			110, 100, 97, 108, 111, 110, 101, 61, 34, 121, 101, 115, 34, 63, 62, 60, 119, 58, 102, 111, 110, 116, 115,
			32, 120, 109, 108, 110, 115, 58, 114, 61, 34, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97,
			115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111,
			102, 102, 105, 99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97,
			116, 105, 111, 110, 115, 104, 105, 112, 115, 34, 32, 120, 109, 108, 110, 115, 58, 119, 61, 34, 104, 116,
			116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114,
			109, 97, 116, 115, 46, 111, 114, 103, 47, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115, 105, 110,
			103, 109, 108, 47, 50, 48, 48, 54, 47, 109, 97, 105, 110, 34, 62, 60, 47, 119, 58, 102, 111, 110, 116, 115,
			62 };
	static final byte[] emptyNumberingXml = new byte[] { 60, 63, 120, 109, 108, 32, 118, 101, 114, 115, 105, 111, 110, 61, 34,
			49, 46, 48, 34, 32, 101, 110, 99, 111, 100, 105, 110, 103, 61, 34, 85, 84, 70, 45, 56, 34, 32, 115, 116, 97,
			110, 100, 97, 108, 111, 110, 101, 61, 34, 121, 101, 115, 34, 63, 62, 60, 119, 58, 110, 117, 109, 98, 101,
			114, 105, 110, 103, 32, 120, 109, 108, 110, 115, 58, 119, 61, 34, 104, 116, 116, 112, 58, 47, 47, 115, 99,
			104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111,
			114, 103, 47, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115, 105, 110, 103, 109, 108, 47, 50, 48, 48,
			54, 47, 109, 97, 105, 110, 34, 62, 60, 47, 119, 58, 110, 117, 109, 98, 101, 114, 105, 110, 103, 62 };
	static final byte[] emptyStylesXml = new byte[] { 60, 63, 120, 109, 108, 32, 118, 101, 114, 115, 105, 111, 110, 61, 34,
			49, 46, 48, 34, 32, 101, 110, 99, 111, 100, 105, 110, 103, 61, 34, 85, 84, 70, 45, 56, 34, 32, 115, 116, 97,
			110, 100, 97, 108, 111, 110, 101, 61, 34, 121, 101, 115, 34, 63, 62, 60, 119, 58, 115, 116, 121, 108, 101,
			115, 32, 120, 109, 108, 110, 115, 58, 114, 61, 34, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109,
			97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47,
			111, 102, 102, 105, 99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108,
			97, 116, 105, 111, 110, 115, 104, 105, 112, 115, 34, 32, 120, 109, 108, 110, 115, 58, 119, 61, 34, 104, 116,
			116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114,
			109, 97, 116, 115, 46, 111, 114, 103, 47, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115, 105, 110,
			103, 109, 108, 47, 50, 48, 48, 54, 47, 109, 97, 105, 110, 34, 62, 60, 47, 119, 58, 115, 116, 121, 108, 101,
			115, 62 };
	static final byte[] emptyCommentsXml = new byte[] { 60, 63, 120, 109, 108, 32, 118, 101, 114, 115, 105, 111, 110, 61, 34,
			49, 46, 48, 34, 32, 101, 110, 99, 111, 100, 105, 110, 103, 61, 34, 117, 116, 102, 45, 56, 34, 32, 115, 116,
			97, 110, 100, 97, 108, 111, 110, 101, 61, 34, 121, 101, 115, 34, 63, 62, 60, 119, 58, 99, 111, 109, 109,
			101, 110, 116, 115, 32, 120, 109, 108, 110, 115, 58, 118, 101, 61, 34, 104, 116, 116, 112, 58, 47, 47, 115,
			99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46,
			111, 114, 103, 47, 109, 97, 114, 107, 117, 112, 45, 99, 111, 109, 112, 97, 116, 105, 98, 105, 108, 105, 116,
			121, 47, 50, 48, 48, 54, 34, 32, 120, 109, 108, 110, 115, 58, 111, 61, 34, 117, 114, 110, 58, 115, 99, 104,
			101, 109, 97, 115, 45, 109, 105, 99, 114, 111, 115, 111, 102, 116, 45, 99, 111, 109, 58, 111, 102, 102, 105,
			99, 101, 58, 111, 102, 102, 105, 99, 101, 34, 32, 120, 109, 108, 110, 115, 58, 114, 61, 34, 104, 116, 116,
			112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109,
			97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105, 99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47,
			50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112, 115, 34, 32, 120, 109, 108,
			110, 115, 58, 109, 61, 34, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112,
			101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105, 99,
			101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 109, 97, 116, 104, 34, 32, 120, 109, 108,
			110, 115, 58, 118, 61, 34, 117, 114, 110, 58, 115, 99, 104, 101, 109, 97, 115, 45, 109, 105, 99, 114, 111,
			115, 111, 102, 116, 45, 99, 111, 109, 58, 118, 109, 108, 34, 32, 120, 109, 108, 110, 115, 58, 119, 112, 61,
			34, 104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108,
			102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 100, 114, 97, 119, 105, 110, 103, 109, 108, 47, 50,
			48, 48, 54, 47, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115, 105, 110, 103, 68, 114, 97, 119, 105,
			110, 103, 34, 32, 120, 109, 108, 110, 115, 58, 119, 49, 48, 61, 34, 117, 114, 110, 58, 115, 99, 104, 101,
			109, 97, 115, 45, 109, 105, 99, 114, 111, 115, 111, 102, 116, 45, 99, 111, 109, 58, 111, 102, 102, 105, 99,
			101, 58, 119, 111, 114, 100, 34, 32, 120, 109, 108, 110, 115, 58, 119, 61, 34, 104, 116, 116, 112, 58, 47,
			47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115,
			46, 111, 114, 103, 47, 119, 111, 114, 100, 112, 114, 111, 99, 101, 115, 115, 105, 110, 103, 109, 108, 47,
			50, 48, 48, 54, 47, 109, 97, 105, 110, 34, 32, 120, 109, 108, 110, 115, 58, 119, 110, 101, 61, 34, 104, 116,
			116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 109, 105, 99, 114, 111, 115, 111, 102, 116, 46,
			99, 111, 109, 47, 111, 102, 102, 105, 99, 101, 47, 119, 111, 114, 100, 47, 50, 48, 48, 54, 47, 119, 111, 114,
			100, 109, 108, 34, 62, 60, 47, 119, 58, 99, 111, 109, 109, 101, 110, 116, 115, 62 };
	/**
	 * Unlike the empty*Xml arrays, this one and the fragments after it do not start with their
	 * shared opening run.
	 */
	static final byte[] docDefaultsXml = new byte[] { 60, 119, 58, 100, 111, 99, 68, 101, 102, 97, 117, 108, 116, 115, 62, 60,
			119, 58, 114, 80, 114, 68, 101, 102, 97, 117, 108, 116, 62, 60, 119, 58, 114, 80, 114, 62, 60, 119, 58, 115,
			122, 32, 119, 58, 118, 97, 108, 61, 34, 50, 50, 34, 47, 62, 60, 119, 58, 115, 122, 67, 115, 32, 119, 58, 118,
			97, 108, 61, 34, 50, 50, 34, 47, 62, 60, 47, 119, 58, 114, 80, 114, 62, 60, 47, 119, 58, 114, 80, 114, 68,
			101, 102, 97, 117, 108, 116, 62, 60, 119, 58, 112, 80, 114, 68, 101, 102, 97, 117, 108, 116, 62, 60, 119, 58,
			112, 80, 114, 62, 60, 119, 58, 115, 112, 97, 99, 105, 110, 103, 32, 119, 58, 97, 102, 116, 101, 114, 61, 34,
			50, 48, 48, 34, 32, 119, 58, 108, 105, 110, 101, 61, 34, 50, 55, 54, 34, 32, 119, 58, 108, 105, 110, 101, 82,
			117, 108, 101, 61, 34, 97, 117, 116, 111, 34, 47, 62, 60, 47, 119, 58, 112, 80, 114, 62, 60, 47, 119, 58,
			112, 80, 114, 68, 101, 102, 97, 117, 108, 116, 62, 60, 47, 119, 58, 100, 111, 99, 68, 101, 102, 97, 117, 108,
			116, 115, 62 };
	static final byte[] normalStyleXml = new byte[] { 60, 119, 58, 115, 116, 121, 108, 101, 32, 119, 58, 116, 121, 112, 101,
			61, 34, 112, 97, 114, 97, 103, 114, 97, 112, 104, 34, 32, 119, 58, 100, 101, 102, 97, 117, 108, 116, 61, 34,
			49, 34, 32, 119, 58, 115, 116, 121, 108, 101, 73, 100, 61, 34, 78, 111, 114, 109, 97, 108, 34, 62, 60, 119,
			58, 110, 97, 109, 101, 32, 119, 58, 118, 97, 108, 61, 34, 78, 111, 114, 109, 97, 108, 34, 47, 62, 60, 119,
			58, 113, 70, 111, 114, 109, 97, 116, 47, 62, 60, 119, 58, 114, 115, 105, 100, 32, 119, 58, 118, 97, 108, 61,
			34, 48, 48, 48, 57, 48, 52, 53, 49, 34, 47, 62, 60, 119, 58, 114, 80, 114, 62, 60, 119, 58, 115, 122, 32,
			119, 58, 118, 97, 108, 61, 34, 50, 52, 34, 47, 62, 60, 119, 58, 115, 122, 67, 115, 32, 119, 58, 118, 97, 108,
			61, 34, 50, 52, 34, 47, 62, 60, 47, 119, 58, 114, 80, 114, 62, 60, 47, 119, 58, 115, 116, 121, 108, 101, 62 };
	/**
	 * Consists of the elements of paragraphPropertiesOpenTag, then wBidi's elements wrapped by
	 * three more values, then the elements of paragraphPropertiesCloseTag, all copied inline.
	 * Although it is declared before those two fields, it does not depend on their order, since it
	 * names no other field.
	 */
	static final byte[] bidiParagraphPropertiesXml = new byte[] { 60, 119, 58, 112, 80, 114, 62, 60, 119, 58, 98, 105, 100, 105, 47, 62,
			60, 47, 119, 58, 112, 80, 114, 62 };
	static final byte[] commentTextStyleXml = new byte[] { 60, 119, 58, 115, 116, 121, 108, 101, 32, 119, 58, 116, 121, 112, 101,
			61, 34, 112, 97, 114, 97, 103, 114, 97, 112, 104, 34, 32, 119, 58, 115, 116, 121, 108, 101, 73, 100, 61, 34,
			67, 111, 109, 109, 101, 110, 116, 84, 101, 120, 116, 34, 62, 60, 119, 58, 110, 97, 109, 101, 32, 119, 58,
			118, 97, 108, 61, 34, 97, 110, 110, 111, 116, 97, 116, 105, 111, 110, 32, 116, 101, 120, 116, 34, 47, 62, 60,
			119, 58, 98, 97, 115, 101, 100, 79, 110, 32, 119, 58, 118, 97, 108, 61, 34, 78, 111, 114, 109, 97, 108, 34,
			47, 62, 60, 119, 58, 117, 105, 80, 114, 105, 111, 114, 105, 116, 121, 32, 119, 58, 118, 97, 108, 61, 34, 57,
			57, 34, 47, 62, 60, 119, 58, 115, 101, 109, 105, 72, 105, 100, 100, 101, 110, 47, 62, 60, 119, 58, 117, 110,
			104, 105, 100, 101, 87, 104, 101, 110, 85, 115, 101, 100, 47, 62, 60, 119, 58, 114, 115, 105, 100, 32, 119,
			58, 118, 97, 108, 61, 34, 48, 48, 69, 51, 51, 56, 70, 51, 34, 47, 62, 60, 119, 58, 112, 80, 114, 62, 60, 119,
			58, 115, 112, 97, 99, 105, 110, 103, 32, 119, 58, 108, 105, 110, 101, 61, 34, 50, 52, 48, 34, 32, 119, 58,
			108, 105, 110, 101, 82, 117, 108, 101, 61, 34, 97, 117, 116, 111, 34, 47, 62, 60, 47, 119, 58, 112, 80, 114,
			62, 60, 119, 58, 114, 80, 114, 62, 60, 119, 58, 115, 122, 32, 119, 58, 118, 97, 108, 61, 34, 50, 48, 34, 47,
			62, 60, 119, 58, 115, 122, 67, 115, 32, 119, 58, 118, 97, 108, 61, 34, 50, 48, 34, 47, 62, 60, 47, 119, 58,
			114, 80, 114, 62, 60, 47, 119, 58, 115, 116, 121, 108, 101, 62 };
	/**
	 * Each close tag here equals its open tag with one extra element inserted after the first; the
	 * pairs for runs and paragraph properties follow the same pattern. All six are independent
	 * arrays, so none of them follows later edits to wP, wR or wPPr.
	 */
	static final byte[] paragraphOpenTag = new byte[] { 60, 119, 58, 112, 62 };
	static final byte[] paragraphCloseTag = new byte[] { 60, 47, 119, 58, 112, 62 };
	static final byte[] runOpenTag = new byte[] { 60, 119, 58, 114, 62 };
	static final byte[] runCloseTag = new byte[] { 60, 47, 119, 58, 114, 62 };
	static final byte[] paragraphPropertiesOpenTag = new byte[] { 60, 119, 58, 112, 80, 114, 62 };
	static final byte[] paragraphPropertiesCloseTag = new byte[] { 60, 47, 119, 58, 112, 80, 114, 62 };
	/**
	 * A single flat literal in which the same run of values recurs six times, once after each
	 * differing name segment. Changing the repeated part means editing all six occurrences by
	 * hand.
	 */
	static final byte[] tableBordersXml = new byte[] { 60, 119, 58, 116, 98, 108, 66, 111, 114, 100, 101, 114, 115, 62, 60,
			119, 58, 116, 111, 112, 32, 119, 58, 118, 97, 108, 61, 34, 115, 105, 110, 103, 108, 101, 34, 32, 119, 58,
			115, 122, 61, 34, 52, 34, 32, 119, 58, 115, 112, 97, 99, 101, 61, 34, 48, 34, 32, 119, 58, 99, 111, 108, 111,
			114, 61, 34, 97, 117, 116, 111, 34, 47, 62, 60, 119, 58, 108, 101, 102, 116, 32, 119, 58, 118, 97, 108, 61,
			34, 115, 105, 110, 103, 108, 101, 34, 32, 119, 58, 115, 122, 61, 34, 52, 34, 32, 119, 58, 115, 112, 97, 99,
			101, 61, 34, 48, 34, 32, 119, 58, 99, 111, 108, 111, 114, 61, 34, 97, 117, 116, 111, 34, 47, 62, 60, 119, 58,
			98, 111, 116, 116, 111, 109, 32, 119, 58, 118, 97, 108, 61, 34, 115, 105, 110, 103, 108, 101, 34, 32, 119,
			58, 115, 122, 61, 34, 52, 34, 32, 119, 58, 115, 112, 97, 99, 101, 61, 34, 48, 34, 32, 119, 58, 99, 111, 108,
			111, 114, 61, 34, 97, 117, 116, 111, 34, 47, 62, 60, 119, 58, 114, 105, 103, 104, 116, 32, 119, 58, 118, 97,
			108, 61, 34, 115, 105, 110, 103, 108, 101, 34, 32, 119, 58, 115, 122, 61, 34, 52, 34, 32, 119, 58, 115, 112,
			97, 99, 101, 61, 34, 48, 34, 32, 119, 58, 99, 111, 108, 111, 114, 61, 34, 97, 117, 116, 111, 34, 47, 62, 60,
			119, 58, 105, 110, 115, 105, 100, 101, 72, 32, 119, 58, 118, 97, 108, 61, 34, 115, 105, 110, 103, 108, 101,
			34, 32, 119, 58, 115, 122, 61, 34, 52, 34, 32, 119, 58, 115, 112, 97, 99, 101, 61, 34, 48, 34, 32, 119, 58,
			99, 111, 108, 111, 114, 61, 34, 97, 117, 116, 111, 34, 47, 62, 60, 119, 58, 105, 110, 115, 105, 100, 101, 86,
			32, 119, 58, 118, 97, 108, 61, 34, 115, 105, 110, 103, 108, 101, 34, 32, 119, 58, 115, 122, 61, 34, 52, 34,
			32, 119, 58, 115, 112, 97, 99, 101, 61, 34, 48, 34, 32, 119, 58, 99, 111, 108, 111, 114, 61, 34, 97, 117,
			116, 111, 34, 47, 62, 60, 47, 119, 58, 116, 98, 108, 66, 111, 114, 100, 101, 114, 115, 62 };
	/**
	 * Contains copies of wMultiLevelType's, wVal's and valueHybridMultilevel's elements, not
	 * references to those arrays, so writing into any of those fields leaves this fragment
	 * unchanged.
	 */
	static final byte[] hybridMultiLevelTypeXml = new byte[] { 60, 119, 58, 109, 117, 108, 116, 105, 76, 101, 118, 101, 108, 84, 121,
			112, 101, 32, 119, 58, 118, 97, 108, 61, 34, 104, 121, 98, 114, 105, 100, 77, 117, 108, 116, 105, 108, 101,
			118, 101, 108, 34, 47, 62 };
}
