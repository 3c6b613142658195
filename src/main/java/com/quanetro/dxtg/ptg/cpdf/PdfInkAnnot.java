package com.quanetro.dxtg.ptg.cpdf;

import com.quanetro.dxtg.ptg.pdf.PDFDict;
import com.quanetro.dxtg.ptg.pdf.PDFRef;

import java.util.Vector;

/**
 * A freehand drawing (/Ink).
 */
public class PdfInkAnnot extends PdfAnnot
{
	public PdfInkAnnot(int subtype, PDFDict dict, PDFRef ref, int rotate, int pageNum, PdfAnnotList annotList) throws Exception
	{
		super(subtype, dict, ref, rotate, pageNum, annotList);
		type = PENCIL;
	}

	public PdfInkAnnot(int type, String subject, Vector shapes, int rotate, int pageNum, String author, int color, PdfAnnotList annotList)
	{
		super(type, subject, shapes, rotate, pageNum, author, color, annotList);
	}

	@Override
	protected int getSubtype(int type)
	{
		return SUBTYPE_INK;
	}

	@Override
	protected String getSubtypeName()
	{
		return "Ink";
	}
}
