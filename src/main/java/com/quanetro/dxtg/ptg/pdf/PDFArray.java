package com.quanetro.dxtg.ptg.pdf;

import org.apache.pdfbox.cos.COSArray;

/**
 * A PDF array. Its elements come as PDFDict.lookup gives values.
 */
public class PDFArray
{
	private final COSArray array;

	public PDFArray(COSArray array)
	{
		this.array = array;
	}

	public Object get(int index)
	{
		return PDFDict.toObject(array.getObject(index));
	}

	public int getLength()
	{
		return array.size();
	}
}
