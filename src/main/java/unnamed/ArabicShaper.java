package unnamed;

/**
 * Static tables of Arabic contextual letter forms and the lam-alef ligatures, held as Unicode code
 * points.
 */
public class ArabicShaper {

// Arabic Letter Forms
// base letter, isolated, final, initial, medial

private static ArabicForms[] letterForms = new ArabicForms[40];

static {
	
	// Every slot needs an object before the assignments below set its fields.
	for (int i = 0; i < letterForms.length; i++)
	{
		letterForms[i] = new ArabicForms();
	}
	
	// Letters that do not join to a following letter (the alefs, waw, teh marbuta, dal, thal, reh,
	// zain and alef maksura) have no initial or medial form, so initial and medial are not set for
	// them.
	letterForms[0].base = (char)0x0622; letterForms[0].isolated = (char)0xFE81; letterForms[0].finalForm = (char)0xFE82; 	// ALEF WITH MADDA ABOVE
	letterForms[1].base = (char)0x0623; letterForms[1].isolated = (char)0xFE83; letterForms[1].finalForm = (char)0xFE84; 	// ALEF WITH HAMZA ABOVE
	letterForms[2].base = (char)0x0624; letterForms[2].isolated = (char)0xFE85; letterForms[2].finalForm = (char)0xFE86;; 	// WAW WITH HAMZA ABOVE 
	letterForms[3].base = (char)0x0625; letterForms[3].isolated = (char)0xFE87; letterForms[3].finalForm = (char)0xFE88;; 	// ALEF WITH HAMZA BELOW  
	letterForms[4].base = (char)0x0626; letterForms[4].isolated = (char)0xFE89; letterForms[4].finalForm = (char)0xFE8A; letterForms[4].initial = (char)0xFE8B; letterForms[4].medial = (char)0xFE8C; 	// YEH WITH HAMZA ABOVE  
	letterForms[5].base = (char)0x0627; letterForms[5].isolated = (char)0xFE8D; letterForms[5].finalForm = (char)0xFE8E; 	// ALEF
	letterForms[6].base = (char)0x0628; letterForms[6].isolated = (char)0xFE8F; letterForms[6].finalForm = (char)0xFE90; letterForms[6].initial = (char)0xFE91; letterForms[6].medial = (char)0xFE92; 	// BEH
	letterForms[7].base = (char)0x0629; letterForms[7].isolated = (char)0xFE93; letterForms[7].finalForm = (char)0xFE94; 	// TEH MARBUTA
	letterForms[8].base = (char)0x062A; letterForms[8].isolated = (char)0xFE95; letterForms[8].finalForm = (char)0xFE96; letterForms[8].initial = (char)0xFE97; letterForms[8].medial = (char)0xFE98; 	// TEH  
	letterForms[9].base = (char)0x062B; letterForms[9].isolated = (char)0xFE99; letterForms[9].finalForm = (char)0xFE9A; letterForms[9].initial = (char)0xFE9B; letterForms[9].medial = (char)0xFE9C;; 	// THEH  
	letterForms[10].base = (char)0x062C; letterForms[10].isolated = (char)0xFE9D; letterForms[10].finalForm = (char)0xFE9E; letterForms[10].initial = (char)0xFE9F; letterForms[10].medial = (char)0xFEA0;; 	// JEEM  
	letterForms[11].base = (char)0x062D; letterForms[11].isolated = (char)0xFEA1; letterForms[11].finalForm = (char)0xFEA2; letterForms[11].initial = (char)0xFEA3; letterForms[11].medial = (char)0xFEA4;; 	// HAH
	letterForms[12].base = (char)0x062E; letterForms[12].isolated = (char)0xFEA5; letterForms[12].finalForm = (char)0xFEA6; letterForms[12].initial = (char)0xFEA7; letterForms[12].medial = (char)0xFEA8;; 	// KHAH  
	letterForms[13].base = (char)0x062F; letterForms[13].isolated = (char)0xFEA9; letterForms[13].finalForm = (char)0xFEAA; 	// DAL
	letterForms[14].base = (char)0x0630; letterForms[14].isolated = (char)0xFEAB; letterForms[14].finalForm = (char)0xFEAC; 	// THAL
	letterForms[15].base = (char)0x0631; letterForms[15].isolated = (char)0xFEAD; letterForms[15].finalForm = (char)0xFEAE; 	// REH
	letterForms[16].base = (char)0x0632; letterForms[16].isolated = (char)0xFEAF; letterForms[16].finalForm = (char)0xFEB0; 	// ZAIN
	letterForms[17].base = (char)0x0633; letterForms[17].isolated = (char)0xFEB1; letterForms[17].finalForm = (char)0xFEB2; letterForms[17].initial = (char)0xFEB3; letterForms[17].medial = (char)0xFEB4;; 	// SEEN  
	letterForms[18].base = (char)0x0634; letterForms[18].isolated = (char)0xFEB5; letterForms[18].finalForm = (char)0xFEB6; letterForms[18].initial = (char)0xFEB7; letterForms[18].medial = (char)0xFEB8;; 	// SHEEN  
	letterForms[19].base = (char)0x0635; letterForms[19].isolated = (char)0xFEB9; letterForms[19].finalForm = (char)0xFEBA; letterForms[19].initial = (char)0xFEBB; letterForms[19].medial = (char)0xFEBC; 	// SAD  
	letterForms[20].base = (char)0x0636; letterForms[20].isolated = (char)0xFEBD; letterForms[20].finalForm = (char)0xFEBE; letterForms[20].initial = (char)0xFEBF; letterForms[20].medial = (char)0xFEC0;; 	// DAD  
	letterForms[21].base = (char)0x0637; letterForms[21].isolated = (char)0xFEC1; letterForms[21].finalForm = (char)0xFEC2; letterForms[21].initial = (char)0xFEC3; letterForms[21].medial = (char)0xFEC4;; 	// TAH
	letterForms[22].base = (char)0x0638; letterForms[22].isolated = (char)0xFEC5; letterForms[22].finalForm = (char)0xFEC6; letterForms[22].initial = (char)0xFEC7; letterForms[22].medial = (char)0xFEC8;; 	// ZAH  
	letterForms[23].base = (char)0x0639; letterForms[23].isolated = (char)0xFEC9; letterForms[23].finalForm = (char)0xFECA; letterForms[23].initial = (char)0xFECB; letterForms[23].medial = (char)0xFECC;; 	// AIN  
	letterForms[24].base = (char)0x063A; letterForms[24].isolated = (char)0xFECD; letterForms[24].finalForm = (char)0xFECE; letterForms[24].initial = (char)0xFECF; letterForms[24].medial = (char)0xFED0;; 	// GHAIN  
	// Kashida has no contextual forms, so the same code point fills all five fields.
	letterForms[25].base = (char)0x0640; letterForms[25].isolated = (char)0x0640; letterForms[25].finalForm = (char)0x0640; letterForms[25].initial = (char)0x0640; letterForms[25].medial = (char)0x0640; 	// KASHIDA
	letterForms[26].base = (char)0x0641; letterForms[26].isolated = (char)0xFED1; letterForms[26].finalForm = (char)0xFED2; letterForms[26].initial = (char)0xFED3; letterForms[26].medial = (char)0xFED4; 	// FEH
	letterForms[27].base = (char)0x0642; letterForms[27].isolated = (char)0xFED5; letterForms[27].finalForm = (char)0xFED6; letterForms[27].initial = (char)0xFED7; letterForms[27].medial = (char)0xFED8;; 	// QAF
	letterForms[28].base = (char)0x0643; letterForms[28].isolated = (char)0xFED9; letterForms[28].finalForm = (char)0xFEDA; letterForms[28].initial = (char)0xFEDB; letterForms[28].medial = (char)0xFEDC;; 	// KAF
	letterForms[29].base = (char)0x0644; letterForms[29].isolated = (char)0xFEDD; letterForms[29].finalForm = (char)0xFEDE; letterForms[29].initial = (char)0xFEDF; letterForms[29].medial = (char)0xFEE0;; 	// LAM  
	letterForms[30].base = (char)0x0645; letterForms[30].isolated = (char)0xFEE1; letterForms[30].finalForm = (char)0xFEE2; letterForms[30].initial = (char)0xFEE3; letterForms[30].medial = (char)0xFEE4;; 	// MEEM
	letterForms[31].base = (char)0x0646; letterForms[31].isolated = (char)0xFEE5; letterForms[31].finalForm = (char)0xFEE6; letterForms[31].initial = (char)0xFEE7; letterForms[31].medial = (char)0xFEE8;; 	// NOON
	letterForms[32].base = (char)0x0647; letterForms[32].isolated = (char)0xFEE9; letterForms[32].finalForm = (char)0xFEEA; letterForms[32].initial = (char)0xFEEB; letterForms[32].medial = (char)0xFEEC;; 	// HEH  
	letterForms[33].base = (char)0x0648; letterForms[33].isolated = (char)0xFEED; letterForms[33].finalForm = (char)0xFEEE; 	// WAW
	letterForms[34].base = (char)0x0649; letterForms[34].isolated = (char)0xFEEF; letterForms[34].finalForm = (char)0xFEF0; 	// ALEF MAKSURA
	letterForms[35].base = (char)0x064A; letterForms[35].isolated = (char)0xFEF1; letterForms[35].finalForm = (char)0xFEF2; letterForms[35].initial = (char)0xFEF3; letterForms[35].medial = (char)0xFEF4;; 	// YEH  
	// These ligatures have no separate base code point, so base and isolated are both the
	// presentation form. Like alef, they only get isolated and final forms.
	letterForms[36].base = (char)0xFEF5; letterForms[36].isolated = (char)0xFEF5; letterForms[36].finalForm = (char)0xFEF6;  	// LAM ALEF WITH MADDA ABOVE  
	letterForms[37].base = (char)0xFEF7; letterForms[37].isolated = (char)0xFEF7; letterForms[37].finalForm = (char)0xFEF8;  	// LAM ALEF WITH HAMZA ABOVE  
	letterForms[38].base = (char)0xFEF9; letterForms[38].isolated = (char)0xFEF9; letterForms[38].finalForm = (char)0xFEFA;	// LAM ALEF WITH HAMZA BELOW  
	letterForms[39].base = (char)0xFEFB; letterForms[39].isolated = (char)0xFEFB; letterForms[39].finalForm = (char)0xFEFC;	// LAM ALEF
}
	
	/**
	 * Only static members are used; no instances are made.
	 */
	private ArabicShaper(){
		super();
	}

	/**
	 * @param  ch1  first character
	 * @param  ch2  second character
	 * @return      Ligature character code, or 0 if the pair has none
	 */
	public static char getLigature( char ch1, char ch2 ) {
		// Only lam followed by one of the four alef variants forms a ligature. Each result is one
		// of the codes that getForms maps to entries 36 to 39, so a ligature can be passed
		// straight to getForms.
		if ( ch1 == 0x0644 ) {
			switch( ch2 ){
				case 0x0622:
					return 0xFEF5; // LAM ALEF WITH MADDA ABOVE
				case 0x0623:
					return 0xFEF7; // LAM ALEF WITH HAMZA ABOVE
				case 0x0625:
					return 0xFEF9; // LAM ALEF WITH HAMZA BELOW
				case 0x0627:
					return 0xFEFB; // LAM ALEF
				default:
					break;
			}
		}
		return 0;
	}
	
    /**
     * @param  ch  character to test
     * @return     true if character is a LAM character
     */
    public static boolean isLam( char ch ) {
    	return ( ch == 0x644 ); // LAM
    }

    /**
     * Method is used to test if the provided char is an Arabic HARAKAT
	 *
     * @param	chIn character to be tested
     * @return True if this is a HARAKAT character
     */
    public static boolean isHarakat(char chIn) {
    	boolean bIsHarakat = false;
    	
    	// This outer range is a quick reject before the exact ranges below. Code points inside it
    	// but outside those ranges, such as 0x065F to 0x066F and 0x06DD, do not count as harakat
    	// here.
    	if(chIn >= 0x064B && chIn <= 0x06ED){
    		if ( ( chIn >= 0x064B && chIn <= 0x065E ) // FATHATAN
    			|| chIn == 0x0670 // SUPERSCRIPT ALEF
    			|| ( chIn >= 0x06D6 && chIn <= 0x06DC ) // SMALL HIGH LIGATURE SAD WITH LAM WITH ALEF MAKSURA
    			|| ( chIn >= 0x06DF && chIn <= 0x06E4 ) // SMALL HIGH ROUNDED ZERO
    			|| ( chIn >= 0x06E7 && chIn <= 0x06E8 ) // SMALL YEH
    			|| ( chIn >= 0x06EA && chIn <= 0x06ED ) // EMPTY CENTRE LOW STOP
    		) {
    			bIsHarakat = true;
    		}
    	}
    	
		return bIsHarakat;
    }
    
    /**
     * Get the different forms of the specified character
     *
     * @param ch - input character
     * @return ArabicForms with the different forms
     */
    public static ArabicForms getForms(char ch) {

    	ArabicForms keyCodeSet = null;
    	
    	// Each case must point at the letterForms entry built for that code point. Any other
    	// character returns null, including harakat and 0x063B to 0x063F.
    	switch (ch) {
    	case 0x0622:
    		keyCodeSet = letterForms[0];
    		break;
    		
    	case 0x0623:
    		keyCodeSet = letterForms[1];
    		break;
    		
    	case 0x0624:
    		keyCodeSet = letterForms[2];
    		break;
    		
    	case 0x0625:
    		keyCodeSet = letterForms[3];
    		break;
    		
    	case 0x0626:
    		keyCodeSet = letterForms[4];
    		break;
    		
    	case 0x0627:
    		keyCodeSet = letterForms[5];
    		break;
    		
    	case 0x0628:
    		keyCodeSet = letterForms[6];
    		break;
    		
    	case 0x0629:
    		keyCodeSet = letterForms[7];
    		break;
    		
    	case 0x062a:
    		keyCodeSet = letterForms[8];
    		break;
    		
    	case 0x062b:
    		keyCodeSet = letterForms[9];
    		break;
    		
    	case 0x062c:
    		keyCodeSet = letterForms[10];
    		break;
    		
    	case 0x062d:
    		keyCodeSet = letterForms[11];
    		break;
    		
    	case 0x062e:
    		keyCodeSet = letterForms[12];
    		break;
    		
    	case 0x062f:
    		keyCodeSet = letterForms[13];
    		break;
    		
    	case 0x0630:
    		keyCodeSet = letterForms[14];
    		break;
    		
    	case 0x0631:
    		keyCodeSet = letterForms[15];
    		break;
    		
    	case 0x0632:
    		keyCodeSet = letterForms[16];
    		break;
    		
    	case 0x0633:
    		keyCodeSet = letterForms[17];
    		break;
    		
    	case 0x0634:
    		keyCodeSet = letterForms[18];
    		break;
    		
    	case 0x0635:
    		keyCodeSet = letterForms[19];
    		break;
    		
    	case 0x0636:
    		keyCodeSet = letterForms[20];
    		break;
    		
    	case 0x0637:
    		keyCodeSet = letterForms[21];
    		break;
    		
    	case 0x0638:
    		keyCodeSet = letterForms[22];
    		break;
    		
    	case 0x0639:
    		keyCodeSet = letterForms[23];
    		break;
    		
    	case 0x063a:
    		keyCodeSet = letterForms[24];
    		break;
    		
    	case 0x0640:
    		keyCodeSet = letterForms[25];
    		break;
    		
    	case 0x0641:
    		keyCodeSet = letterForms[26];
    		break;
    		
    	case 0x0642:
    		keyCodeSet = letterForms[27];
    		break;
    		
    	case 0x0643:
    		keyCodeSet = letterForms[28];
    		break;
    		
    	case 0x0644:
    		keyCodeSet = letterForms[29];
    		break;
    		
    	case 0x0645:
    		keyCodeSet = letterForms[30];
    		break;
    		
    	case 0x0646:
    		keyCodeSet = letterForms[31];
    		break;
    		
    	case 0x0647:
    		keyCodeSet = letterForms[32];
    		break;
    		
    	case 0x0648:
    		keyCodeSet = letterForms[33];
    		break;
    		
    	case 0x0649:
    		keyCodeSet = letterForms[34];
    		break;
    		
    	case 0x064a:
    		keyCodeSet = letterForms[35];
    		break;
    		
    	case 0xfef5:
    		keyCodeSet = letterForms[36];
    		break;
    		
    	case 0xfef7:
    		keyCodeSet = letterForms[37];
    		break;
    		
    	case 0xfef9:
    		keyCodeSet = letterForms[38];
    		break;
    		
    	case 0xfefb:
    		keyCodeSet = letterForms[39];
    		break;
    		
    	default:
    		break;
    	}
    	
    	return keyCodeSet;
	}
}
