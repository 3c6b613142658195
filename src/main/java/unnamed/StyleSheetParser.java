package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses a style sheet stream and keeps its styles by name.
 */
public class StyleSheetParser extends ControlWordParser {
	Hashtable styles;
	String defaultStyle;

	public StyleSheetParser() {
		styles = new Hashtable();
		defaultStyle = null;
	}

	/**
	 * Parses and stores all of the styles defined in the style sheet stream.
	 * 
	 * @param stream
	 *            the stream to parse
	 * @param parts
	 *            passed on to the parser context
	 * @param packageRef
	 *            the package of the document being loaded
	 * @param textParser
	 *            passed on to the parser context
	 * @param fonts
	 *            passed on to the parser context
	 * @throws IOException
	 *             if an error occurs reading the stream
	 */
	public void parse(InputStream stream, Vector parts, OpcPackage packageRef, DocumentParser textParser, StringTable fonts)
			throws IOException {
		// The context must be set before reading, since the style readers use it.
		super.setContext(parts, textParser, fonts);
		part = packageRef;

		// New colour specs are made for every parse, so none from an earlier stream is reused.
		colorSpec = new StyledColor();
		fillSpec = new StyledColor();

		tokenStream.setInput(stream);

		// parse the styles:
		while (tokenStream.next(tokens)) {
			// Style declarations are only read inside a styles element; style tags outside one are
			// skipped.
			if (tokens.isStart(A_TBL_STYLE_LST)) {
				// the styles element names the default style
				int styleId = tokens.findAttribute(DEF);
				// A styles element without the default attribute leaves any default from an
				// earlier parse in place.
				if (styleId >= 0)
					defaultStyle = XmlBytes.getFieldString(tokens, styleId);

				// iterate through the style declarations:
				while (tokenStream.next(tokens)) {
					if (tokens.isEnd(A_TBL_STYLE_LST))
						break;
					if (tokens.isStart(A_TBL_STYLE)) {
						DocumentState5 style = new DocumentState5();
						readStyleSheet(style);
						// A later style with the same name replaces the earlier one.
						styles.put(style.name, style);
					}
				}
			}
		}

		// The stream is closed only after the whole document has been read.
		stream.close();
	}

	/**
	 * Copies the style of the specified style name into the given state,
	 * falling back to the default style.
	 * 
	 * @param name
	 *            of the style to apply
	 * @param state
	 *            to apply the style (useful for default styling)
	 */
	public void applyStyle(String name, DocumentState5 state) {
		// A null name goes straight to the default, because Hashtable.get does not accept a null
		// key.
		DocumentState5 style = (name != null ? (DocumentState5) styles.get(name) : null);

		// If the style was null, try the default
		if (style == null && defaultStyle != null) {
			style = (DocumentState5) styles.get(defaultStyle);
		}

		// copy the style into the spec
		if (style != null) {
			state.mergeFrom(style);
		}
	}
}
