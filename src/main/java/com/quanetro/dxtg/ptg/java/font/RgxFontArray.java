package com.quanetro.dxtg.ptg.java.font;

/**
 * Compressed data of a built-in font, kept in a string with one byte per character.
 */
public class RgxFontArray
{
	private final String data;

	public RgxFontArray(String data)
	{
		this.data = data;
	}

	public byte[] getFont()
	{
		byte[] bytes = new byte[data.length()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte)data.charAt(i);
		return bytes;
	}
}
