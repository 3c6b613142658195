/*
 * Holds one markup tag as bytes: its name, a type code, and matching lists of attribute names and
 * values. loadFrom fills it from a parsed XmlToken, and setNameAndType with the attribute setters
 * build one by hand. writeTo or writeTag then emits it into a DataBuffer. Type -1, set by the
 * constructor and reset, means there is nothing to write.
 */
package unnamed;

import java.util.Vector;

public class HtmlElement
{

	/**
	 * Type codes as writeTag uses them: 2 writes <name attrs>, 3 writes </name>, 4 writes <name
	 * attrs/>, 5 copies the bare name, and -1 writes nothing.
	 */
	private int tagType;

	private byte[] tagName;

	/**
	 * attrNames and attrValues are parallel: index i of one pairs with index i of the other, so
	 * every change touches both.
	 */
	private Vector attrNames;

	private Vector attrValues;

	private DataBuffer buffer;

	private int indexOfAttr(byte[] bytes)
	{
		int i;
		for (i=0; i<this.attrNames.size(); i++)
		{
			if (ArrayUtils.equalsBytes(bytes, (byte[])this.attrNames.elementAt(i)))
			{
				return i;
			}
		}
		return -1;
	}

	private void clearAttrs()
	{
		this.attrNames.removeAllElements();
		this.attrValues.removeAllElements();
	}

	/**
	 * Sums the tag's byte length first, reserves that many bytes at startPos with insertSpace,
	 * writes the tag there and returns the length. Example: name p with one attribute a of value 1
	 * and type 2 gives 2+1, plus 1+1+4 for the attribute, so 9 bytes for <p a="1">. Type 3 gives
	 * 2+1+1, so 4 bytes for </p>.
	 */
	public int writeTag(int tagType, DataBuffer buffer, int startPos)
	{
		int i;
		int pos;
		int size1;

		pos = 0;
		// Returns 0 and inserts nothing when there is no name or the type is -1.
		if (this.tagName != null && tagType != -1) {
			if (tagType == 5) {
				ArrayMover.insertSpace(buffer, startPos, this.tagName.length);
				System.arraycopy(this.tagName, 0, buffer.getBuffer(), buffer.getPosition() + startPos, this.tagName.length);
				pos = this.tagName.length;
			} else {
				pos = pos + 2 + this.tagName.length;
				if (tagType == 2 || tagType == 4) {
					for (i = 0; i<this.attrNames.size(); i++) {
						size1 = pos + ((byte[])this.attrNames.elementAt(i)).length;
						pos = size1 + ((byte[])this.attrValues.elementAt(i)).length + 4;
					}
				}
				if (tagType == 3 || tagType == 4) {
					++pos;
				}
				ArrayMover.insertSpace(buffer, startPos, pos);
				buffer.truncate(startPos);
				i = tagType;
				if (i != 2 && i != 4) {
					if (i == 3) {
						buffer.writeByte(60);
						buffer.writeByte(47);
						buffer.write(this.tagName);
						buffer.writeByte(62);
					}
				} else {
					buffer.writeByte(60);
					buffer.write(this.tagName);
					for (i = 0; i<this.attrNames.size(); i++) {
						buffer.writeByte(32);
						buffer.write((byte[])this.attrNames.elementAt(i));
						buffer.writeByte(61);
						buffer.writeByte(34);
						buffer.write((byte[])this.attrValues.elementAt(i));
						buffer.writeByte(34);
					}
					if (tagType == 4) {
						buffer.writeByte(47);
					}
					buffer.writeByte(62);
				}
			}
		}
		return pos;
	}

	public int writeTo(DataBuffer buffer, int startPos)
	{
		return writeTag(this.tagType, buffer, startPos);
	}

	/**
	 * Returns 0 both when the attribute is absent and when its value doesn't parse as an int.
	 */
	public int getIntAttr(byte[] bytes)
	{
		int i = indexOfAttr(bytes);
		if (i != -1)
		{
			int j = 0;
			try {
				j = Integer.parseInt(new String((byte[])this.attrValues.elementAt(i)));
			}
			catch (NumberFormatException e)
			{
				j = 0;
			}
			return j;
		}

		return 0;
	}

	public void reset()
	{
		this.tagName = null;
		this.tagType = -1;
		clearAttrs();
	}

	public void loadFrom(XmlToken xmltoken)
	{
		this.tagName = ArrayUtils.copyBytesRange(xmltoken.data, xmltoken.nameStart, xmltoken.nameLength);
		this.tagType = xmltoken.type;
		clearAttrs();
		for (int i = 0; i<xmltoken.count; i++) {
			this.attrNames.addElement(ArrayUtils.copyBytesRange(xmltoken.data, xmltoken.attrNameStarts[i], xmltoken.attrNameLengths[i]));
			// The byte before the value start is checked for a double quote, so every starts entry
			// must be at least 1.
			if (xmltoken.data[xmltoken.starts[i]-1] == 34) {
				this.attrValues.addElement(ArrayUtils.copyBytesRange(xmltoken.data, xmltoken.starts[i], xmltoken.lengths[i]));
			} else {
				// value was not enclosed in double quotes: escape any quote characters it contains
				int k = xmltoken.starts[i];
				int j = xmltoken.lengths[i] + k;
				DataBuffer buffer = this.buffer;
				buffer.setPosition(0);
				int l;
				for (l = xmltoken.starts[i]; l<j; l++) {
					if (xmltoken.data[l] == 34)
						buffer.write(XmlBytes.QUOT_ENTITY);
					else
						buffer.write(xmltoken.data[l]);
				}
				this.attrValues.addElement(buffer.toByteArray());
			}
		}
	}

	public void setNameAndType(byte[] bytes, int type)
	{
		this.tagName = ArrayUtils.copyBytes(bytes);
		this.tagType = type;
		clearAttrs();
	}

	/**
	 * Replaces the value of an attribute whose name matches by content, else appends, so names
	 * added here stay unique; the given arrays themselves are stored.
	 */
	public void putAttr(byte[] bytes, byte[] bytes1)
	{
		int i = indexOfAttr(bytes);
		if (i != -1)
		{
			this.attrNames.setElementAt(bytes, i);
			this.attrValues.setElementAt(bytes1, i);
			return;
		}
		this.attrNames.addElement(bytes);
		this.attrValues.addElement(bytes1);
	}

	public int attrCount()
	{
		return this.attrNames.size();
	}

	public void removeAttr(byte[] bytes)
	{
		int i = indexOfAttr(bytes);
		if (i != -1)
		{
			this.attrNames.removeElementAt(i);
			this.attrValues.removeElementAt(i);
		}
	}


	public void putIntAttr(byte[] bytes, int i)
	{
		putAttr(bytes, XmlBytes.intToBytes(i));
	}

	public HtmlElement()
	{
		this.tagType = -1;
		this.tagName = null;
		this.attrNames = new Vector();
		this.attrValues = new Vector();
		this.buffer = new DataBuffer();
	}
}
