/*
 * Finds break opportunities in Devanagari text with a character-level state machine. classify maps
 * each char to one of twelve classes. consume feeds one char through states that model a syllable
 * cluster (consonant, optional nukta, halant-joined consonants, vowel signs) and returns whether a
 * break may come before it. The state persists between calls, so chars must be fed in text order,
 * and resetState called before unrelated text. skipTrailingBreaks is static and relies only on
 * classify.
 */
package unnamed;

public class DevanagariBreaker {

    // Character classes used by the state machine
    private static final int DEVANAGARI_OTHER = 0;
    private static final int DEVANAGARI_CASED = 1;
    private static final int DEVANAGARI_CONSONANT = 2;
    private static final int DEVANAGARI_RA = 3;
    private static final int DEVANAGARI_INDEPENDENT_VOWEL = 4;
    private static final int DEVANAGARI_NUKTA = 5;
    private static final int DEVANAGARI_DEPENDENT_VOWEL = 6;
    private static final int DEVANAGARI_HALANT = 7;
    private static final int DEVANAGARI_STRESS_SIGN = 8;
    private static final int DEVANAGARI_ZWNJ = 9;  // Zero Width Non-Joiner (U+200C)
    private static final int DEVANAGARI_ZWJ = 10;  // Zero Width Joiner (U+200D)
    /**
     * A no-break space opens its own cluster in consume (state 17) and, like an independent vowel,
     * can take halants and consonants after it.
     */
    private static final int DEVANAGARI_NON_BREAK_SPACE = 11;

    // The current state of the state machine
    private int state = 0;

    /**
     * Scans backwards from {@code endIndex} and returns the last
     * index whose character is classified as other, independent
     * vowel or no-break space.
     *
     * @param text       the character array to scan
     * @param startIndex the minimum index (inclusive)
     * @param endIndex   the scan starting index (backwards)
     * @return the index found, or {@code startIndex - 1} if there is none
     */
    public static int skipTrailingBreaks(char[] text, int startIndex, int endIndex) {
        // Walks down from endIndex, which must be a valid index of text. For {U+0905, U+0915,
        // U+093F} with startIndex 0 and endIndex 2, index 2 (dependent vowel) and index 1
        // (consonant) are skipped, and 0 (independent vowel) is returned.
        while (endIndex >= startIndex) {
            int ch = classify(text[endIndex]);
            switch (ch) {
                case DEVANAGARI_OTHER:
                case DEVANAGARI_INDEPENDENT_VOWEL:
                case DEVANAGARI_NON_BREAK_SPACE:
                    return endIndex;
                default:
                    --endIndex;
            }
        }
        // Reached only when nothing matched, giving startIndex - 1; if endIndex started below
        // startIndex, it comes back unchanged.
        return endIndex;
    }

    /**
     * Classifies a character into its state machine category.
     *
     * @param ch the character to classify
     * @return the classification constant
     */
    private static int classify(char ch) {
        int state;

        // Order matters: anything below U+00A0, ASCII letters included, is OTHER before the case
        // test, and any char Java reports as upper or lower case is CASED before the Devanagari
        // range is checked.
        if (ch < '\u00A0')
            state = DEVANAGARI_OTHER;
        else if (Character.isUpperCase(ch) || Character.isLowerCase(ch))
            state = DEVANAGARI_CASED;

        else if (ch >= '\u0901' && ch <= '\u0963')
            switch (ch) {
                // The first three code points of the range share the dependent-vowel class with
                // the signs further down, so consume absorbs them after a consonant rather than
                // starting a cluster.
                case 0x901:
                case 0x902:
                case 0x903:
                    state = DEVANAGARI_DEPENDENT_VOWEL;
                    break;

                case 0x905:
                case 0x906:
                case 0x907:
                case 0x908:
                case 0x909:
                case 0x90A:
                case 0x90B:
                case 0x90C:
                case 0x90D:
                case 0x90E:
                case 0x90F:
                case 0x910:
                case 0x911:
                case 0x912:
                case 0x913:
                case 0x914:
                case 0x960:
                case 0x961:
                    state = DEVANAGARI_INDEPENDENT_VOWEL;
                    break;

                case 0x915:
                case 0x916:
                case 0x917:
                case 0x918:
                case 0x919:
                case 0x91A:
                case 0x91B:
                case 0x91C:
                case 0x91D:
                case 0x91E:
                case 0x91F:
                case 0x920:
                case 0x921:
                case 0x922:
                case 0x923:
                case 0x924:
                case 0x925:
                case 0x926:
                case 0x927:
                case 0x928:
                case 0x929:
                case 0x92A:
                case 0x92B:
                case 0x92C:
                case 0x92D:
                case 0x92E:
                case 0x92F:
                case 0x931:
                case 0x932:
                case 0x933:
                case 0x934:
                case 0x935:
                case 0x936:
                case 0x937:
                case 0x938:
                case 0x939:
                case 0x958:
                case 0x959:
                case 0x95A:
                case 0x95B:
                case 0x95C:
                case 0x95D:
                case 0x95E:
                case 0x95F:
                    state = DEVANAGARI_CONSONANT;
                    break;

                case 0x930:
                    state = DEVANAGARI_RA;
                    break;

                case 0x93C:
                    state = DEVANAGARI_NUKTA;
                    break;

                case 0x93E:
                case 0x93F:
                case 0x940:
                case 0x941:
                case 0x942:
                case 0x943:
                case 0x944:
                case 0x945:
                case 0x946:
                case 0x947:
                case 0x948:
                case 0x949:
                case 0x94A:
                case 0x94B:
                case 0x94C:
                case 0x951:
                case 0x953:
                case 0x954:
                case 0x962:
                case 0x963:
                    state = DEVANAGARI_DEPENDENT_VOWEL;
                    break;

                case 0x94D:
                    state = DEVANAGARI_HALANT;
                    break;

                case 0x952:
                    state = DEVANAGARI_STRESS_SIGN;
                    break;

                // Gaps in the range, such as U+0904, U+093D or U+0950, land here and act like any
                // unrelated char.
                default:
                    state = DEVANAGARI_OTHER;
                    break;
            }
        else if (ch >= '\u200C' && ch <= '\u200D')
            state = (ch == '\u200C') ? DEVANAGARI_ZWNJ : DEVANAGARI_ZWJ;
        else if (ch == '\u00A0')
            state = DEVANAGARI_NON_BREAK_SPACE;
        else
            state = DEVANAGARI_OTHER;

        return state;
    }

    /**
     * Resets the state machine to its initial state.
     */
    public void resetState() {
        // Needed between separate texts: otherwise a cluster still open from the last char fed
        // absorbs the first chars of the next text, and they return false.
        state = 0;
    }

    /**
     * Feeds the next character into the state machine and
     * returns whether a break is allowed before it.
     *
     * @param ch the character to classify and process
     * @return {@code true} if a break opportunity exists
     *         before this character
     */
    public boolean consume(char ch) {
        // The class is computed once; each retry re-examines the same class in the new state.
        int chtype = classify(ch);

        int retryFlag = 1;
        // result is assigned only in state 0, so a char absorbed by a cluster state returns false;
        // true or false is decided only once a char falls back to state 0.
        boolean result = false;
        // A state either takes the character or moves on and retries it
        while (retryFlag != 0) {
            retryFlag = 0;
            switch (state) {
                // Start state: a consonant, ra, independent vowel or no-break space opens a
                // cluster and allows a break before it.
                case 0:
                    switch (chtype) {
                        case DEVANAGARI_CASED:
                            // A cased char opens a run of cased chars with no break before it,
                            // even at the start.
                            state = 2;
                            result = false;
                            break;
                        case DEVANAGARI_CONSONANT:
                            state = 4;
                            result = true;
                            break;
                        case DEVANAGARI_RA:
                            state = 9;
                            result = true;
                            break;
                        case DEVANAGARI_INDEPENDENT_VOWEL:
                            state = 20;
                            result = true;
                            break;
                        case DEVANAGARI_NON_BREAK_SPACE:
                            state = 17;
                            result = true;
                            break;
                        default:
                            // Every other class, marks and joiners included, stays in state 0 and
                            // allows a break.
                            result = true;
                    }
                    break;

                // Cased chars are absorbed; the first other char drops back to 0 and is decided
                // there.
                case 2:
                    switch (chtype) {
                        case DEVANAGARI_CASED:
                            break;
                        default:
                            state = 0;
                            retryFlag = 1;
                    }
                    break;

                // After a consonant comes an optional nukta, then state 5 either way. Example:
                // U+0915 from state 0 gives 4 and true; U+093F next moves 4, 5, 10 by retries,
                // lands in 13 and returns false.
                case 4:
                    switch (chtype) {
                        case DEVANAGARI_NUKTA:
                            state = 5;
                            break;
                        default:
                            state = 5;
                            retryFlag = 1;
                    }
                    break;

                // After consonant and nukta: a halant leads to a possible conjunct, a joiner to 6,
                // and anything else to the vowel-sign states.
                case 5:
                    switch (chtype) {
                        case DEVANAGARI_HALANT:
                            state = 8;
                            break;
                        case DEVANAGARI_STRESS_SIGN:
                            state = 10;
                            break;
                        case DEVANAGARI_ZWNJ:
                        case DEVANAGARI_ZWJ:
                            state = 6;
                            break;
                        default:
                            state = 10;
                            retryFlag = 1;
                    }
                    break;

                // A joiner must be followed by a halant to stay in the cluster; otherwise the
                // cluster ends and the char is retried at 0.
                case 6:
                    switch (chtype) {
                        case DEVANAGARI_HALANT:
                            state = 7;
                            break;
                        default:
                            state = 0;
                            retryFlag = 1;
                    }
                    break;

                // After a halant, a consonant or ra continues the same cluster at state 4. For
                // U+0915 U+094D U+0937, the halant moves 4, 5, 8, and U+0937 retries 8, then 7,
                // and lands in 4, so both return false.
                case 7:
                    switch (chtype) {
                        case DEVANAGARI_CONSONANT:
                        case DEVANAGARI_RA:
                            state = 4;
                            break;
                        default:
                            state = 0;
                            retryFlag = 1;
                    }
                    break;

                // Consumes one optional joiner after the halant, then waits in 7 for a consonant.
                case 8:
                    switch (chtype) {
                        case DEVANAGARI_ZWNJ:
                        case DEVANAGARI_ZWJ:
                            state = 7;
                            break;
                        default:
                            state = 7;
                            retryFlag = 1;
                    }
                    break;

                // Ra followed by halant goes to 16; any other char treats the ra as an ordinary
                // consonant by retrying at 4.
                case 9:
                    switch (chtype) {
                        case DEVANAGARI_HALANT:
                            state = 16;
                            break;
                        default:
                            state = 4;
                            retryFlag = 1;
                    }
                    break;

                // Vowel-sign stage: a dependent vowel goes to 13, and a halant here, possible only
                // after a stress sign, goes to 11.
                case 10:
                    switch (chtype) {
                        case DEVANAGARI_DEPENDENT_VOWEL:
                            state = 13;
                            break;
                        case DEVANAGARI_HALANT:
                            state = 11;
                            break;
                        default:
                            state = 13;
                            retryFlag = 1;
                    }
                    break;

                // Consumes an optional joiner after that halant; state 12 then ends the cluster.
                case 11:
                    switch (chtype) {
                        case DEVANAGARI_ZWNJ:
                        case DEVANAGARI_ZWJ:
                            state = 12;
                            break;
                        default:
                            state = 12;
                            retryFlag = 1;
                    }
                    break;

                // End states consume nothing: the char is retried at 0, where it is decided.
                case 12:
                case 15:
                case 29:
                    state = 0;
                    retryFlag = 1;
                    break;

                // Any number of dependent vowels stay here, so a run of vowel signs never breaks.
                case 13:
                    switch (chtype) {
                        case DEVANAGARI_NUKTA:
                            state = 14;
                            break;
                        case DEVANAGARI_DEPENDENT_VOWEL:
                            break;
                        default:
                            state = 14;
                            retryFlag = 1;
                    }
                    break;

                // Optional final halant; state 15 then ends the cluster.
                case 14:
                    switch (chtype) {
                        case DEVANAGARI_HALANT:
                            state = 15;
                            break;
                        default:
                            state = 15;
                            retryFlag = 1;
                    }
                    break;

                // Ra plus halant before an independent vowel or no-break space joins that cluster
                // without a break; anything else continues as consonant plus halant through 8.
                case 16:
                    switch (chtype) {
                        case DEVANAGARI_INDEPENDENT_VOWEL:
                            state = 20;
                            break;
                        case DEVANAGARI_NON_BREAK_SPACE:
                            state = 17;
                            break;
                        default:
                            state = 8;
                            retryFlag = 1;
                    }
                    break;

                // No-break space cluster: an optional nukta, then 18.
                case 17:
                    switch (chtype) {
                        case DEVANAGARI_NUKTA:
                            state = 18;
                            break;
                        default:
                            state = 18;
                            retryFlag = 1;
                    }
                    break;

                // A halant or joiner here may lead on to a consonant (through 21 or 19); otherwise
                // the vowel-sign tail at 26 begins.
                case 18:
                    switch (chtype) {
                        case DEVANAGARI_HALANT:
                            state = 21;
                            break;
                        case DEVANAGARI_ZWNJ:
                        case DEVANAGARI_ZWJ:
                            state = 19;
                            break;
                        default:
                            state = 26;
                            retryFlag = 1;
                    }
                    break;

                case 19:
                    switch (chtype) {
                        case DEVANAGARI_HALANT:
                            state = 21;
                            break;
                        default:
                            state = 0;
                            retryFlag = 1;
                    }
                    break;

                // Independent-vowel cluster: an optional nukta, then 22.
                case 20:
                    switch (chtype) {
                        case DEVANAGARI_NUKTA:
                            state = 22;
                            break;
                        default:
                            state = 22;
                            retryFlag = 1;
                    }
                    break;

                // Only a consonant or ra can follow the halant; any other char ends the cluster.
                case 21:
                    switch (chtype) {
                        case DEVANAGARI_CONSONANT:
                        case DEVANAGARI_RA:
                            state = 26;
                            break;
                        default:
                            state = 0;
                            retryFlag = 1;
                    }
                    break;

                // A halant goes to 25, ZWNJ to 23 and ZWJ to 24; other chars go to the vowel-sign
                // tail.
                case 22:
                    switch (chtype) {
                        case DEVANAGARI_HALANT:
                            state = 25;
                            break;
                        case DEVANAGARI_ZWNJ:
                            state = 23;
                            break;
                        case DEVANAGARI_ZWJ:
                            state = 24;
                            break;
                        default:
                            state = 26;
                            retryFlag = 1;
                    }
                    break;

                // After ZWNJ a consonant joins directly, while a halant waits for one in 25.
                case 23:
                    switch (chtype) {
                        case DEVANAGARI_CONSONANT:
                        case DEVANAGARI_RA:
                            state = 26;
                            break;
                        case DEVANAGARI_HALANT:
                            state = 25;
                            break;
                        default:
                            state = 0;
                            retryFlag = 1;
                    }
                    break;

                case 24:
                    switch (chtype) {
                        case DEVANAGARI_HALANT:
                            state = 25;
                            break;
                        default:
                            state = 0;
                            retryFlag = 1;
                    }
                    break;

                // A consonant after the halant joins the vowel's cluster. Example: U+0905 U+094D
                // U+0915 gives true, then 20, 22, 25 for the halant and 26 for the consonant, both
                // false.
                case 25:
                    switch (chtype) {
                        case DEVANAGARI_CONSONANT:
                        case DEVANAGARI_RA:
                            state = 26;
                            break;
                        default:
                            state = 0;
                            retryFlag = 1;
                    }
                    break;

                // Tail shared by the vowel and no-break space clusters: an optional dependent
                // vowel, then 27.
                case 26:
                    switch (chtype) {
                        case DEVANAGARI_DEPENDENT_VOWEL:
                            state = 27;
                            break;
                        default:
                            state = 27;
                            retryFlag = 1;
                    }
                    break;

                // Further dependent vowels stay here; a nukta or any other char moves to 28.
                case 27:
                    switch (chtype) {
                        case DEVANAGARI_NUKTA:
                            state = 28;
                            break;
                        case DEVANAGARI_DEPENDENT_VOWEL:
                            break;
                        default:
                            state = 28;
                            retryFlag = 1;
                    }
                    break;

                // Optional halant; 29 then ends the cluster.
                case 28:
                    switch (chtype) {
                        case DEVANAGARI_HALANT:
                            state = 29;
                            break;
                        default:
                            state = 29;
                            retryFlag = 1;
                    }
                    break;

                default:
                    break;
            }
        }
        return result;
    }
}
