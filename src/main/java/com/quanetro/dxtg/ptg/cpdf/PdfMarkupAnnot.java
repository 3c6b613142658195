package com.quanetro.dxtg.ptg.cpdf;

import com.quanetro.dxtg.ptg.pdf.PDFDict;
import com.quanetro.dxtg.ptg.pdf.PDFRef;

/**
 * Free text, a stamp or a caret (/FreeText, /Stamp, /Caret).
 */
public class PdfMarkupAnnot extends PdfAnnot
{
	public PdfMarkupAnnot(int subtype, PDFDict dict, PDFRef ref, int rotate, int pageNum, PdfAnnotList annotList) throws Exception
	{
		super(subtype, dict, ref, rotate, pageNum, annotList);
		switch (subtype)
		{
			case SUBTYPE_FREETEXT:
				type = TEXT_BOX;
				break;
			case SUBTYPE_STAMP:
				type = STAMP;
				break;
			case SUBTYPE_CARET:
				type = INSERTED_TEXT;
				break;
		}
	}

	@Override
	protected String getSubtypeName()
	{
		switch (subtype)
		{
			case SUBTYPE_FREETEXT:
				return "FreeText";
			case SUBTYPE_STAMP:
				return "Stamp";
			default:
				return "Caret";
		}
	}
}
