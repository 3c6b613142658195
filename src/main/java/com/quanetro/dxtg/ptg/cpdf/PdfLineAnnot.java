package com.quanetro.dxtg.ptg.cpdf;

import com.quanetro.dxtg.ptg.pdf.PDFDict;
import com.quanetro.dxtg.ptg.pdf.PDFRef;

import java.util.Vector;

/**
 * A line or an arrow (/Line).
 */
public class PdfLineAnnot extends PdfAnnot
{
	public PdfLineAnnot(int subtype, PDFDict dict, PDFRef ref, int rotate, int pageNum, PdfAnnotList annotList) throws Exception
	{
		super(subtype, dict, ref, rotate, pageNum, annotList);
		type = LINE;
	}

	public PdfLineAnnot(int type, String subject, Vector shapes, int rotate, int pageNum, String author, int color, PdfAnnotList annotList)
	{
		super(type, subject, shapes, rotate, pageNum, author, color, annotList);
	}

	@Override
	protected int getSubtype(int type)
	{
		return SUBTYPE_LINE;
	}

	@Override
	protected String getSubtypeName()
	{
		return "Line";
	}
}
