package unnamed;

/**
 * The presentation forms of one Arabic letter: its base code point and its isolated, final,
 * initial and medial forms (the last two are 0 for letters that do not join to a following one).
 */
public class ArabicForms {
    public char base;
    public char isolated;
    public char finalForm;
    public char initial;
    public char medial;

}
