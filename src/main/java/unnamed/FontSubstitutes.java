package unnamed;

import android.graphics.Typeface;

import com.quanetro.dxtg.common.android.DocsToGoApp;

/**
 * Utility class that maintains a table of fonts supported by the
 * platform.
 *
 */
public class FontSubstitutes {
	
	// These are names of fonts we'll always have.
	public static String serifName = "serif";
	/**
	 * These three names are both table entries and the family names passed to Typeface.create, so
	 * renaming one changes what createTypeface asks the platform for.
	 */
	public static String sansSerifName = "sans serif";
	public static String monospaceName = "monospace";
	
	// font names grouped by font type, each with a matching pair of values in the ranges table
	public static final String[] sansFontNames = { //  fonts for sansSerif
			"Agency FB",
			"Albany MT",
			"Arial",
			"Arial Narrow",
			"Arial Black",
			"Arial Rounded MT Bold",
			"Bauhaus 93",
			"Bradley Hand ITC",
			"Britannic Bold",
			"Berlin Sans FB",
			"Broadway",
			"Calibri",
			"Candara",
			"Chiller",
			"Comic Sans MS",
			"Corbel",
			"DejaVu Sans",
			"Eras Bold ITC",
			"Eras Demi ITC",
			"Eras Light ITC",
			"Eras Medium ITC",
			"Forte",
			"Franklin Gothic Book",
			"Franklin Gothic Demi",
			"Franklin Gothic Demi Cond",
			"Franklin Gothic Heavy",
			"Franklin Gothic Medium",
			"Franklin Gothic Medium Cond",
			"Gill Sans MT",
			"Gill Sans MT Condensed",
			"Gill Sans Ultra Bold Condensed",
			"Gill Sans Ultra Bold",
			"Gill Sans MT Ext Condensed Bold",
			"Century Gothic",
			"Haettenschweiler",
			"Impact",
			"Kristen ITC",
			"Kartika",
			"Lucida Sans Unicode",
			"Maiandra GD",
			"Microsoft Sans Serif",
			"Myriad Web Pro Condensed",
			"Myriad Web Pro",
			"Nina",
			"Papyrus",
			"MS Reference Sans Serif",
			"Script MT Bold",
			"Segoe Condensed",
			"Segoe UI",
			"Showcard Gothic",
			"Tahoma",
			"Tw Cen MT Condensed Extra Bold",
			"Tw Cen MT Condensed",
			"Tw Cen MT",
			"Tempus Sans ITC",
			"Bitstream Vera Sans",
			"Verdana",
			"Vrinda",
			"Helvetica",
			sansSerifName,	// "sans serif"
			"MS PGothic",
			new String("ＭＳ Ｐ明朝"),
			new String("ＭＳ Ｐゴシック"),
			"Arial Unicode MS"
	};
	/**
	 * Row i belongs to sansFontNames[i], so both arrays must stay the same length and order. The
	 * first value is passed as unicodeRangeStart and the second as unicodeRangeEnd.
	 */
	public static final int sansFontRanges[][] = {
			{ 44895, 65438 },
			{ 65536, 65597 },
			{ 63570, 67252 },
			{ 53763, 67402 },
			{ 76151, 67923 },
			{ 68826, 68267 },
			{ 64454, 63482 },
			{ 65010, 59054 },
			{ 61952, 63639 },
			{ 59021, 62686 },
			{ 74676, 64302 },
			{ 58110, 61528 },
			{ 58930, 62524 },
			{ 46981, 59497 },
			{ 68756, 73529 },
			{ 60313, 61242 },
			{ 72982, 69783 },
			{ 73072, 63900 },
			{ 68785, 63567 },
			{ 61144, 63005 },
			{ 64759, 63265 },
			{ 64381, 64589 },
			{ 61386, 63677 },
			{ 63447, 64393 },
			{ 56683, 64015 },
			{ 66326, 64719 },
			{ 62353, 63883 },
			{ 55122, 63595 },
			{ 61102, 64337 },
			{ 44146, 63245 },
			{ 58704, 70330 },
			{ 85689, 70392 },
			{ 35799, 73093 },
			{ 68347, 68833 },
			{ 43186, 63417 },
			{ 56204, 73687 },
			{ 70957, 75828 },
			{ 40985, 42764 },
			{ 69401, 68808 },
			{ 66692, 66108 },
			{ 64994, 67449 },
			{ 52369, 62313 },
			{ 60751, 62707 },
			{ 57387, 70969 },
			{ 72686, 68326 },
			{ 75477, 71260 },
			{ 64779, 65632 },
			{ 51496, 66059 },
			{ 63555, 66696 },
			{ 69840, 76735 },
			{ 62000, 67800 },
			{ 57093, 62961 },
			{ 46204, 59550 },
			{ 60820, 60538 },
			{ 64419, 66702 },
			{ 72982, 69783 },
			{ 75477, 71260 },
			{ 46210, 45191 },
			{ 65536, 65536 },
			{ 65536, 65536 },
			{ 61604, 67252 },
			{ 61604, 67252 },
			{ 59000, 67252 },
			{ 61570, 67252 }
	};
	/**
	 * Lookups return the first case-insensitive match, so if a name appears twice, only its first
	 * row is ever used.
	 */
	public static final String serifFontNames[] = { // fonts for serif
			"Algerian",
			"Baskerville Old Face",
			"Bell MT",
			"Bernard MT Condensed",
			"Book Antiqua",
			"Bodoni MT Black",
			"Bodoni MT Condensed",
			"Bodoni MT Poster Compressed",
			"Bodoni MT",
			"Bookman Old Style",
			"Californian FB",
			"Calisto MT",
			"Castellar",
			"Century Schoolbook",
			"Centaur",
			"Century",
			"Colonna MT",
			"Constantia",
			"Cooper Black",
			"Copperplate Gothic Bold",
			"Copperplate Gothic Light",
			"Curlz MT",
			"DejaVu Serif",
			"Elephant",
			"Engravers MT",
			"Estrangelo Edessa",
			"Felix Titling",
			"Freestyle Script",
			"French Script MT",
			"Footlight MT Light",
			"Garamond",
			"Gautami",
			"Georgia",
			"Gigi",
			"Gloucester MT Extra Condensed",
			"Goudy Old Style",
			"Goudy Stout",
			"Harlow Solid Italic",
			"Harrington",
			"High Tower Text",
			"Imprint MT Shadow",
			"Informal Roman",
			"Blackadder ITC",
			"Edwardian Script ITC",
			"Jokerman",
			"Juice ITC",
			"Kunstler Script",
			"Latha",
			"Wide Latin",
			"Lucida Bright",
			"Mangal",
			"Matura MT Script Capitals",
			"Mistral",
			"Modern No. 20",
			"Monotype Corsiva",
			"MV Boli",
			"Niagara Engraved",
			"Niagara Solid",
			"Old English Text MT",
			"Onyx",
			"OpenSymbol",
			"Palatino Linotype",
			"Palace Script MT",
			"Parchment",
			"Perpetua",
			"Playbill",
			"Poor Richard",
			"Pristina",
			"Raavi",
			"Rage Italic",
			"Ravie",
			"MS Reference Specialty",
			"Rockwell Condensed",
			"Rockwell",
			"Rockwell Extra Bold",
			"Shruti",
			"Snap ITC",
			"Stencil",
			"Thorndale MT",
			"Times New Roman",
			"Trebuchet MS",
			"Tunga",
			"Bitstream Vera Serif",
			"Viner Hand ITC",
			"Vladimir Script",
			"Thorndale MT",
			serifName,	// "serif"
			"Times"
	};
	/**
	 * Row i belongs to serifFontNames[i]; inserting or removing a name without its row shifts
	 * every later pairing.
	 */
	public static final int serifFontRanges[][] = {
			{ 72111, 70369 },
			{ 64575, 63880 },
			{ 68043, 62611 },
			{ 58699, 77219 },
			{ 69965, 68026 },
			{ 78534, 64777 },
			{ 45934, 62866 },
			{ 38497, 69423 },
			{ 69129, 64080 },
			{ 73809, 66900 },
			{ 62360, 64015 },
			{ 70539, 67771 },
			{ 80602, 70535 },
			{ 56000, 69523 },
			{ 63396, 62335 },
			{ 65536, 69754 },
			{ 63651, 55503 },
			{ 66829, 65899 },
			{ 77145, 66551 },
			{ 83617, 66511 },
			{ 80728, 66164 },
			{ 58339, 65243 },
			{ 79624, 72209 },
			{ 82704, 71304 },
			{ 95282, 70155 },
			{ 66530, 58073 },
			{ 73207, 73644 },
			{ 45118, 59462 },
			{ 56037, 54672 },
			{ 65035, 64112 },
			{ 65365, 63041 },
			{ 50393, 47076 },
			{ 72138, 69249 },
			{ 64299, 66049 },
			{ 45550, 69556 },
			{ 63767, 63687 },
			{ 130157, 81305 },
			{ 69658, 67128 },
			{ 65308, 68591 },
			{ 68725, 61824 },
			{ 68851, 67299 },
			{ 56421, 58060 },
			{ 64577, 59246 },
			{ 65472, 56775 },
			{ 77042, 80580 },
			{ 44911, 69740 },
			{ 57783, 46964 },
			{ 77092, 70150 },
			{ 125070, 69337 },
			{ 72241, 71148 },
			{ 77299, 64334 },
			{ 84124, 70627 },
			{ 52476, 63652 },
			{ 61659, 61741 },
			{ 59524, 62075 },
			{ 78990, 68573 },
			{ 34604, 65755 },
			{ 34604, 65755 },
			{ 71943, 70148 },
			{ 38399, 69442 },
			{ 69917, 68227 },
			{ 68611, 68776 },
			{ 45431, 43205 },
			{ 42525, 49324 },
			{ 61357, 58918 },
			{ 37652, 64237 },
			{ 63310, 65278 },
			{ 56954, 65242 },
			{ 76982, 64668 },
			{ 60895, 59571 },
			{ 91915, 78476 },
			{ 63191, 54613 },
			{ 50615, 70406 },
			{ 70931, 66974 },
			{ 85811, 68079 },
			{ 76569, 65332 },
			{ 86790, 73592 },
			{ 71508, 69650 },
			{ 65536, 65536 },
			{ 55706, 65862 },
			{ 65994, 70330 },
			{ 56871, 58581 },
			{ 79624, 72209 },
			{ 74400, 76376 },
			{ 60881, 57308 },
			{ 65536, 65536 },
			{ 65536, 65536 },
			{ 65536, 65536 }
	};

	/**
	 * Parallel to monoFontRanges by index, like the other name tables.
	 */
	public static final String monoFontNames[] = { // fonts for monospace
			"Consolas",
			"Courier New",
			"Cumberland MT",
			"DejaVu Sans Mono",
			"Fixedsys Excelsior 2.00",
			"Lucida Console",
			"MS Mincho",
			"OCR A Extended",
			"ProggyCleanTTSZ",
			"Bitstream Vera Sans Mono",
			monospaceName	// "monospace"
	};
	public static final int monoFontRanges[][] = {
			{ 57051, 72552 },
			{ 65536, 66591 },
			{ 65536, 65536 },
			{ 65749, 80587 },
			{ 58244, 68724 },
			{ 65802, 75656 },
			{ 57190, 73800 },
			{ 66191, 69022 },
			{ 47778, 55950 },
			{ 65749, 80585 },
			{ 65536, 65536 },
	};

	  
	  /**
	   * A match here maps to SYMBOL1, the vizding.ttf asset, not to a platform family.
	   */
	  public static final String symbolFontNames[] = { // fonts for Symbol CharSet
		  "Bookshelf Symbol 7",
		  "Marlett",
		  "MS Outlook",
		  "YingyDingSpecial",
		  "Webdings",
		  "Wingdings",
		  "Wingdings 2",
		  "Wingdings 3"
	  };
	  public static final int symbolFontRanges[][] = {
			  { 131072, 49600 },
			  { 65536, 54600 },
			  { 65536, 65520 },
			  { 65536, 65536 },
			  { 65536, 49520 },
			  { 65536, 59200 },
			  { 65536, 59200 },
			  { 65536, 59200 },
	  };

	  /**
	   * A match here maps to SYMBOL0, the symbolmx.ttf asset.
	   */
	  public static final String symbolMtFontNames[] = { // fonts for Symbol CharSet
		  "Symbol",
		  "Symbol MT"
	  };
	  public static final int symbolMtFontRanges[][] = {
			  { 65536, 65536 },
			  { 65536, 65536 }
	  };

	/**
	 * A match here maps to SYMBOL2, the mtsortsx.ttf asset. This table is searched before all the
	 * others.
	 */
	public static final String dingbatFontNames[] = { // dingbat fonts
			"Monotype Sorts",
			"Dingbats"
	};
	public static final int dingbatFontRanges[][] = {
			{ 65536, 65536 },
			{ 65536, 65536 }
	};

	
	/**
	 * Creates a font for specified type.
	 * @param fontType	One of SERIF, SANS_SERIF, etc.
	 * @return	New Font object.
	 */
	public synchronized static FontSpec createTypeface(int fontType) {
		
		Typeface tf = null;	
		// Clamps out-of-range types instead of rejecting them. For example, -3 becomes SERIF (0)
		// and 9 becomes SYMBOL2 (5).
		fontType = Math.min(MaxFontType, Math.max(0, fontType));
		
		switch (fontType) {
			case SANS_SERIF:
				// Any Throwable, not just I/O errors, falls back to Typeface.DEFAULT, so callers
				// never see an exception from here.
				try {
					tf = Typeface.create(sansSerifName, Typeface.NORMAL);
				} catch (Throwable ex) {
					tf = Typeface.DEFAULT;	// if an exception was thrown just make the typeface the default one
				}
				break;
			
			case SERIF:
				try {
					tf = Typeface.create(serifName, Typeface.NORMAL);
				} catch (Throwable ex) {
					tf = Typeface.DEFAULT;	// if an exception was thrown just make the typeface the default one
				}
				break;
			
			case MONOSPACE:
				try {
					tf = Typeface.create(monospaceName, Typeface.NORMAL);
				} catch (Throwable ex) {
					tf = Typeface.DEFAULT;	// if an exception was thrown just make the typeface the default one
				}
				break;
				
			case SYMBOL0:
				try {
					// The typeface is loaded from the app's assets on every call, and nothing is
					// cached. This needs DocsToGoApp.getContext() to be available.
					tf = Typeface.createFromAsset(DocsToGoApp.getContext().getAssets(), "symbolmx.ttf");
				} catch (Throwable ex) {
					tf = Typeface.DEFAULT;	// if an exception was thrown just make the typeface the default one
				}
				break;
			case SYMBOL1:
				try {
					tf = Typeface.createFromAsset(DocsToGoApp.getContext().getAssets(), "vizding.ttf");
				} catch (Throwable ex) {
					tf = Typeface.DEFAULT;	// if an exception was thrown just make the typeface the default one
				}
				break;
			case SYMBOL2:
				try {
					tf = Typeface.createFromAsset(DocsToGoApp.getContext().getAssets(), "mtsortsx.ttf");
				} catch (Throwable ex) {
					tf = Typeface.DEFAULT;	// if an exception was thrown just make the typeface the default one
				}
				break;
		}
	
		
		// This guarantees FontSpec always receives a non-null typeface, even if a create call
		// returned null.
		if (tf == null)
			try {
				tf = Typeface.DEFAULT;
			} catch (Throwable ex) {
				tf = Typeface.DEFAULT;
			}
		return new FontSpec(tf);
	}

	
	
	
	/*
	 * Create a FontSpec for the specified type and the pair of table values.
	 */
	public static FontSpec createFontInfo(int fontType, int unicodeRangeStart, int unicodeRangeEnd) {
		// Each call builds a fresh typeface through the synchronized createTypeface.
		return new FontSpec(createTypeface(fontType), unicodeRangeStart, unicodeRangeEnd);
	}
	
	/**
	 * Returns null when no table contains the name. A null fontName throws NullPointerException
	 * from equalsIgnoreCase.
	 */
	public static FontSpec findFontInfo(String fontName) {
		FontSpec fontSpec = null;
		
		// go thr dingbat Fonts first
		int index = indexOfDingbatFont(fontName);
		// Search order is dingbat, symbol, Symbol MT, mono, sans, then serif. The first table that
		// matches decides the font type.
		if (index >= 0)
			fontSpec = FontSubstitutes.createFontInfo(SYMBOL2, dingbatFontRanges[index][0], dingbatFontRanges[index][1]);
		else {
						
			// go thr symbol fonts next
			{
				index = indexOfSymbolFont(fontName);
				if (index >= 0)
					fontSpec = FontSubstitutes.createFontInfo(SYMBOL1, symbolFontRanges[index][0], symbolFontRanges[index][1]);
			}
			// go thr Symbol / Symbol MT fonts next
			if (index < 0) {
				index = indexOfSymbolMtFont(fontName);
				if (index >= 0)
					fontSpec = FontSubstitutes.createFontInfo(SYMBOL0, symbolMtFontRanges[index][0], symbolMtFontRanges[index][1]);

			}
			if (index < 0) {
				index = indexOfMonoFont(fontName);
				if (index >= 0)
					fontSpec = FontSubstitutes.createFontInfo(MONOSPACE, monoFontRanges[index][0], monoFontRanges[index][1]);
			}
			if (index < 0) {
				index = indexOfSansFont(fontName);
				if (index >= 0)
					fontSpec = FontSubstitutes.createFontInfo(SANS_SERIF, sansFontRanges[index][0], sansFontRanges[index][1]);
			}
			if (index < 0) {
				index = indexOfSerifFont(fontName);
				if (index >= 0)
					fontSpec = FontSubstitutes.createFontInfo(SERIF, serifFontRanges[index][0], serifFontRanges[index][1]);
			}
		}
		
		return fontSpec;
	}
	
	
	/**
	 * Searches the mono font table for the specified font name.
	 * @param fontName	Font to search for.
	 * @return	Index of the font in the table, or -1 if it's not found.
	 */
	private static int indexOfMonoFont(String fontName) {
		
		// The match is case-insensitive, so "ARIAL" finds "Arial".
		for (int i = 0; i < monoFontNames.length; i++)
			if (fontName.equalsIgnoreCase(monoFontNames[i]))
				return i;
		
		return -1;
	}
	
	
	
	/**
	 * Searches the sans serif table for the specified font name.
	 * @param fontName	Font to search for.
	 * @return	Index of the font in the table, or -1 if it's not found.
	 */
	private static int indexOfSansFont(String fontName) {
		
		for (int i = 0; i < sansFontNames.length; i++)
			if (fontName.equalsIgnoreCase(sansFontNames[i]))
				return i;
		
		return -1;
	}
	
	
	
	/**
	 * Searches the serif font table for the specified font name.
	 * @param fontName	Font to search for.
	 * @return	Index of the font in the table, or -1 if it's not found.
	 */
	private static int indexOfSerifFont(String fontName) {
		
		for (int i = 0; i < serifFontNames.length; i++)
			if (fontName.equalsIgnoreCase(serifFontNames[i]))
				return i;
		
		return -1;
	}
	private static int indexOfSymbolMtFont(String fontName) {

		for (int i = 0; i < symbolMtFontNames.length; i++)
			if (fontName.equalsIgnoreCase(symbolMtFontNames[i]))
				return i;

		return -1;
	}
	private static int indexOfSymbolFont(String fontName) {

		for (int i = 0; i < symbolFontNames.length; i++)
			if (fontName.equalsIgnoreCase(symbolFontNames[i]))
				return i;

		return -1;
	}
	private static int indexOfDingbatFont(String fontName) {

		for (int i = 0; i < dingbatFontNames.length; i++)
			if (fontName.equalsIgnoreCase(dingbatFontNames[i]))
				return i;

		return -1;
	}


	
	
	
	// constants that represent the different font types (sans-serif, serif, etc.)
	
	/*
	 * The various generic typeface families available to use.
	 */
	public final static int MONOSPACE		= 2;
	/**
	 * The types run from 0 to 5 without gaps. createTypeface clamps to this range and switches on
	 * these exact values.
	 */
	public final static int SANS_SERIF		= 1;
	public final static int SERIF			= 0;
	public final static int SYMBOL0			= 3; // symbolmx.ttf
	public final static int SYMBOL1			= 4; // vizding.ttf
	public final static int SYMBOL2			= 5; // mtsortsx.ttf
	
	/**
	 * This must stay the largest type, or createTypeface will clamp a new type down to an older
	 * one.
	 */
	private final static int MaxFontType	= SYMBOL2;
	

}
