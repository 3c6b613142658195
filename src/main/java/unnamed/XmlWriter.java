/*
 * Writes indented XML to an OutputStream. openTags holds the open element names. startTagPending
 * delays a start tag's closing bracket so attributes can still be added, and justEnded puts an end
 * tag that directly follows another end tag on its own indented line. Tags must nest: each endTag
 * closes the most recent startTag, and attributes must come right after their startTag.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

public class XmlWriter {
	private static final byte[] openBracket = { '<' };
	private static final byte[] closeBracket = { '>' };
	private static final byte[] endTagOpen = { '<', '/' };
	private static final byte[] attrEquals = { '=', '"' };
	private static final byte[] quote = { '"' };
	private static final byte[] cdataStart = { '<', '!', '[', 'C', 'D', 'A',
			'T', 'A', '[' };
	private static final byte[] cdataEnd = { ']', ']', '>' };
	private static final byte[] newline = { '\n' };
	private static final byte[] tab = { '\t' };

	private OutputStream out;
	private boolean indent;
	private Stack openTags;
	private boolean startTagPending;
	private boolean justEnded;

	public XmlWriter(OutputStream out) {
		init(out, true);
	}

	private void init(OutputStream out, boolean indent) {
		this.out = out;
		this.indent = indent;
		this.openTags = new Stack();
		// Pending starts as true with no tags open; startTag writes a bracket only while a tag is
		// open, so nothing extra is written before the first tag.
		this.startTagPending = true;
		this.justEnded = false;
	}

	private void writeNewlineIndent() throws IOException {
		if (indent) {
			// startTag pushes before calling this and endTag pops after, so a root start tag gets
			// a newline and one tab, a child gets two, and each end tag lines up with its start
			// tag.
			int indents = this.openTags.size();
			this.out.write(newline);
			for (int i = 0; i < indents; ++i) {
				this.out.write(tab);
			}
		}
	}

	public void endTag() throws IOException {
		if (startTagPending) {
			out.write(closeBracket);
			startTagPending = false;
		}

		// An element holding only text, or nothing at all, keeps its end tag on the same line; the
		// end tag moves to a new line only after a nested end tag.
		if (this.justEnded) {
			writeNewlineIndent();
		}

		this.out.write(endTagOpen);
		String lastTag = (String) this.openTags.pop();
		this.out.write(lastTag.getBytes());
		this.out.write(closeBracket);
		justEnded = true;
	}

	public void startTag(String tag) throws IOException {
		if (!openTags.isEmpty() && startTagPending) {
			out.write(closeBracket);
			startTagPending = false;
		}

		startTagPending = true;
		openTags.push(tag);

		writeNewlineIndent();

		out.write(openBracket);
		out.write(tag.getBytes());
		justEnded = false;
	}

	public void writeAttribute(String attributeName, String attributeValue)
			throws IOException {
		// With no tag open, nothing is written apart from resetting justEnded.
		if (!openTags.isEmpty()) {
			byte[] space = new byte[] { ' ' };
			out.write(space);
			out.write(attributeName.getBytes());
			out.write(attrEquals);
			// A null or empty value gives an empty quoted value; attribute values are escaped with
			// true, while text uses false.
			if (attributeValue != null && attributeValue.length() > 0) {
				out.write(XmlBytes.escapeToBytes(attributeValue, true));
			}
			out.write(quote);
		}
		justEnded = false;
	}

	public void writeTextOrCData(String text, boolean forceCDATA)
			throws IOException {

		if (startTagPending) {
			out.write(closeBracket);
			startTagPending = false;
		}

		if (forceCDATA) {
			// CDATA content is written without escaping; an end marker inside it is split across
			// two sections.
			out.write(cdataStart);
			// For example, a]]>b is written as a]]]]><![CDATA[>b.
			out.write(text.replace("]]>", "]]]]><![CDATA[>").getBytes());
			out.write(cdataEnd);
		} else {
			out.write(XmlBytes.escapeToBytes(text, false));
		}
		justEnded = false;
	}

	public void writeText(String text) throws IOException {
		writeTextOrCData(text, false);
	}
}
