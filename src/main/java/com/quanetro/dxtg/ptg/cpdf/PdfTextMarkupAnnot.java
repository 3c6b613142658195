package com.quanetro.dxtg.ptg.cpdf;

import com.quanetro.dxtg.ptg.pdf.PDFDict;
import com.quanetro.dxtg.ptg.pdf.PDFRef;

import java.util.Vector;

/**
 * An underline or cross-out of text (/Underline, /Squiggly, /StrikeOut).
 */
public class PdfTextMarkupAnnot extends PdfAnnot
{
	/**
	 * For each shape, the index of its colour.
	 */
	protected Vector<Integer> colorIndices;

	public PdfTextMarkupAnnot(int subtype, PDFDict dict, PDFRef ref, int rotate, int pageNum, PdfAnnotList annotList) throws Exception
	{
		super(subtype, dict, ref, rotate, pageNum, annotList);
		switch (subtype)
		{
			case SUBTYPE_UNDERLINE:
				type = UNDERLINE;
				break;
			case SUBTYPE_SQUIGGLY:
				type = UNDERLINE;
				break;
			case SUBTYPE_STRIKEOUT:
				type = CROSSOUT;
				break;
		}
	}

	public PdfTextMarkupAnnot(int type, String subject, Vector shapes, Vector<Integer> colorIndices, int rotate, int pageNum, String author, int color, PdfAnnotList annotList)
	{
		super(type, subject, shapes, rotate, pageNum, author, color, annotList);
		this.colorIndices = colorIndices;
	}

	@Override
	protected int getSubtype(int type)
	{
		return type == UNDERLINE ? SUBTYPE_UNDERLINE : SUBTYPE_STRIKEOUT;
	}

	@Override
	protected String getSubtypeName()
	{
		switch (subtype)
		{
			case SUBTYPE_UNDERLINE:
				return "Underline";
			case SUBTYPE_SQUIGGLY:
				return "Squiggly";
			default:
				return "StrikeOut";
		}
	}
}
