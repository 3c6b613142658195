package com.quanetro.dxtg.ptg.cpdf;

import com.quanetro.dxtg.ptg.pdf.PDFDict;
import com.quanetro.dxtg.ptg.pdf.PDFRef;

import java.util.Vector;

/**
 * A note (/Text).
 */
public class PdfTextAnnot extends PdfAnnot
{
	public PdfTextAnnot(int subtype, PDFDict dict, PDFRef ref, int rotate, int pageNum, PdfAnnotList annotList) throws Exception
	{
		super(subtype, dict, ref, rotate, pageNum, annotList);
		type = STICKY_NOTE;
	}

	public PdfTextAnnot(int type, String subject, Vector shapes, int rotate, int pageNum, String author, int color, PdfAnnotList annotList)
	{
		super(type, subject, shapes, rotate, pageNum, author, color, annotList);
	}

	@Override
	protected int getSubtype(int type)
	{
		return SUBTYPE_TEXT;
	}

	@Override
	protected String getSubtypeName()
	{
		return "Text";
	}
}
