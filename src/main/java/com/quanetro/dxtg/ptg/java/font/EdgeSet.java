package com.quanetro.dxtg.ptg.java.font;

/**
 * The glyph outlines of a built-in font: the glyph data and, for each character, the offset of
 * its outline in that data.
 */
public class EdgeSet
{
	private int capacity;
	private byte[] data;
	private short[] offsets;
	private int numChars;

	public EdgeSet(int capacity)
	{
		this.capacity = capacity;
	}

	public void setInfo(byte[] data, short[] offsets, int numChars)
	{
		this.data = data;
		this.offsets = offsets;
		this.numChars = numChars;
	}
}
