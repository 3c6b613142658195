/*
 * Buffer with 3000 chars and 3000 CharacterRange slots, all created up front, so every tokens
 * entry is non-null.
 */
package unnamed;

public class TokenBuffer
{
    public int position;
    public char[] chars;
    public CharacterRange[] tokens;
    public int tokenCount;
    public int mark;

    public TokenBuffer() {
        this.chars = new char[3000];
        this.tokens = new CharacterRange[3000];
        for (int i = 0; i < 3000; ++i) {
            this.tokens[i] = new CharacterRange();
        }
    }
}
