package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/** An {@link InputFilter} that replaces a single typed space with a dot. */
class FilterOwnerSpaceFilter implements InputFilter {
	/** The owning {@link HyperlinkDialog}. */
	final HyperlinkDialog owner;

	/**
	 * Constructor.
	 * @param owner the owning {@link HyperlinkDialog}
	 */
	FilterOwnerSpaceFilter(HyperlinkDialog owner) {
		this.owner = owner;
	}

	@Override
	public CharSequence filter(CharSequence source, int sourceStart,
			int sourceEnd, Spanned dest, int destStart, int destEnd) {
        // Only a single-character space becomes "."; spaces inside longer input pass through
        // unchanged.
        if (source.length() == 1 && source.charAt(0) == ' ') {
            return ".";
        }
        return source;
	}
}
