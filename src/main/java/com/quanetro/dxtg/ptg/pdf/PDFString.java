package com.quanetro.dxtg.ptg.pdf;

/**
 * A PDF string. getString gives its raw bytes, one char each, so a UTF-16 string keeps its
 * FE FF mark for the caller to decode.
 */
public class PDFString
{
	private final byte[] bytes;

	public PDFString(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public String getString()
	{
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			chars[i] = (char)(bytes[i] & 0xff);
		return new String(chars);
	}
}
