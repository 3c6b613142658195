package com.quanetro.dxtg.ptg.cpdf;

import com.quanetro.dxtg.ptg.pdf.PDFDict;
import com.quanetro.dxtg.ptg.pdf.PDFRef;

import java.util.Vector;

/**
 * A highlight over text (/Highlight).
 */
public class PdfHighlightAnnot extends PdfAnnot
{
	/**
	 * For each shape, the index of its colour.
	 */
	protected Vector<Integer> colorIndices;

	public PdfHighlightAnnot(int subtype, PDFDict dict, PDFRef ref, int rotate, int pageNum, PdfAnnotList annotList) throws Exception
	{
		super(subtype, dict, ref, rotate, pageNum, annotList);
		type = HIGHLIGHT;
	}

	public PdfHighlightAnnot(int type, String subject, Vector shapes, Vector<Integer> colorIndices, int rotate, int pageNum, String author, int color, PdfAnnotList annotList)
	{
		super(type, subject, shapes, rotate, pageNum, author, color, annotList);
		this.colorIndices = colorIndices;
	}

	@Override
	protected int getSubtype(int type)
	{
		return SUBTYPE_HIGHLIGHT;
	}

	@Override
	protected String getSubtypeName()
	{
		return "Highlight";
	}
}
