/*
 * Compiles a pattern once into parallel vectors of token kinds and literal texts, then tests
 * strings against them with a recursive scan. Patterns of 256 characters or more throw
 * AbortException. Each run of plain characters becomes one literal token carrying its text, each
 * '?' becomes one any-character token, and each run of '*' becomes a single star token, with null
 * in the literal vector for every non-literal token.
 */
package unnamed;

import java.util.Vector;

/**
 * Pattern matching using wildcard characters (* and ?); '~' escapes a
 * following wildcard.
 */
class WildcardPattern {
	private static final Integer TOKEN_LITERAL = new Integer(0);
	private static final Integer TOKEN_ANY = new Integer(1);
	private static final Integer TOKEN_STAR = new Integer(2);

	private Vector tokens;
	private Vector literals;
	private String pattern = null;

	public WildcardPattern(String pattern) throws AbortException {
		tokens = new Vector();
		literals = new Vector();

		if (pattern.length() >= 256) {
			throw new AbortException();
		}

		int c = 0;
		StringBuffer literal = new StringBuffer();
		Integer token = null;
		Integer previous_token = null;
		int raw_length = pattern.length();

		this.pattern = pattern;

		for (int index = 0; index < raw_length; index++) {
			c = this.pattern.charAt(index);
			switch (c) {
			// A '~' before '*' or '?' adds that wildcard as literal text; any other '~', a final
			// one included, is kept as itself, so "~*a" gives the literal "*a" and "~x" gives
			// "~x".
			case (int) '~': // escape character
				token = TOKEN_LITERAL;
				if ((index + 1 < this.pattern.length())
						&& (this.pattern.charAt(index + 1) == (int) '*' || this.pattern
								.charAt(index + 1) == (int) '?')) {
					// take the escaped wildcard as a literal character
					index++;
				}
				literal.append(this.pattern.charAt(index));
				break;
			case (int) '?':
				if (token != null) {
					tokens.addElement(token);
					literals.addElement(literal.length() > 0 ? literal.toString()
							: null);
					literal.setLength(0);
					token = null;
				}
				previous_token = TOKEN_ANY;
				tokens.addElement(TOKEN_ANY);
				literals.addElement(null);
				break;

			case (int) '*':
				if (token != null) {
					tokens.addElement(token);
					literals.addElement(literal.length() > 0 ? literal.toString()
							: null);
					literal.setLength(0);
					previous_token = token;
					token = null;
				}

				// Dropping a star that directly follows another makes "a**b" compile to the same
				// tokens as "a*b".
				if (previous_token != TOKEN_STAR) {
					previous_token = TOKEN_STAR;
					tokens.addElement(TOKEN_STAR);
					literals.addElement(null);
				}

				break;

			default:
				token = TOKEN_LITERAL;
				literal.append((char) c);
				break;
			}
		}

		if (token != null) {
			tokens.addElement(token);
			literals.addElement(literal.length() > 0 ? literal.toString() : null);
		}
	}

	/**
	 * Walks the tokens from token_index. After a star, a literal is tried at each later offset,
	 * and the remaining tokens are matched recursively past each hit, so "*a?" on "xab" finds "a"
	 * at 1 and then '?' takes "b". A literal or '?' with no input left fails at once.
	 */
	private boolean matchAt(String item, int item_offset, int token_index) {
		int token = 0;
		int token_count = 0;
		int item_length = 0;
		boolean skip = false;
		String literal = null;
		int literal_length = 0;

		skip = false;
		item_length = item.length();
		token_count = tokens.size();

		for (; token_index < token_count; token_index++) {
			token = ((Integer) tokens.elementAt(token_index)).intValue();

			switch (token) {
			case 0: // literal
				literal = (String) literals.elementAt(token_index);
				literal_length = literal.length();

				if (item_offset != item_length) {
					if (skip) { // search for the literal
						for (; item_offset < item_length; item_offset++) {

							if (CellLayout.regionMatches(item, item_offset,
									literal, 0, literal_length)) {
								if (matchAt(item, item_offset + literal_length,
										token_index + 1)) {
									return true;
								}
							}
						}
						return false;
					} else if (CellLayout.regionMatches(item,
							item_offset, literal, 0, literal_length)) {
						item_offset += literal_length;
					} else {
						return false;
					}
				} else {
					return false;
				}

				break;

			case 1: // ANY
				if (item_offset != item_length) {
					item_offset++;
					break;
				}

				return false;

			case 2: // a '*' in the pattern
				skip = true;
				break;
			}

		}

		// Leftover input is accepted only when a star was seen in this call, so "a*" matches "abc"
		// while "a" does not, and an empty pattern matches only an empty string.
		return ((item_offset < item_length) == false || skip == true);
	}

	public String getPattern() {
		return pattern;
	}

	public boolean matches(String item) {
		return matchAt(item, 0, 0);
	}
}
