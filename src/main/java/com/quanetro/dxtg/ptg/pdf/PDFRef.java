package com.quanetro.dxtg.ptg.pdf;

/**
 * A reference to an indirect object: its object and generation numbers.
 */
public class PDFRef
{
	private final int num;
	private final int gen;

	public PDFRef(int num, int gen)
	{
		this.num = num;
		this.gen = gen;
	}

	public int getNum()
	{
		return num;
	}

	public int getGen()
	{
		return gen;
	}

	/**
	 * The reference as written in a PDF file, for example "12 0 R".
	 */
	@Override
	public String toString()
	{
		return num + " " + gen + " R";
	}
}
