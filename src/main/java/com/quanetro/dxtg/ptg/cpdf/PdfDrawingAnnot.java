package com.quanetro.dxtg.ptg.cpdf;

import com.quanetro.dxtg.ptg.pdf.PDFDict;
import com.quanetro.dxtg.ptg.pdf.PDFRef;

import java.util.Vector;

/**
 * A rectangle, oval, polygon or polyline (/Square, /Circle, /Polygon, /PolyLine).
 */
public class PdfDrawingAnnot extends PdfAnnot
{
	public PdfDrawingAnnot(int subtype, PDFDict dict, PDFRef ref, int rotate, int pageNum, PdfAnnotList annotList) throws Exception
	{
		super(subtype, dict, ref, rotate, pageNum, annotList);
		switch (subtype)
		{
			case SUBTYPE_SQUARE:
				type = RECTANGLE;
				break;
			case SUBTYPE_CIRCLE:
				type = OVAL;
				break;
			case SUBTYPE_POLYGON:
				type = POLYGON;
				break;
			case SUBTYPE_POLYLINE:
				type = POLYGON_LINE;
				break;
		}
	}

	public PdfDrawingAnnot(int type, String subject, Vector shapes, int rotate, int pageNum, String author, int color, PdfAnnotList annotList)
	{
		super(type, subject, shapes, rotate, pageNum, author, color, annotList);
	}

	@Override
	protected int getSubtype(int type)
	{
		return type == RECTANGLE ? SUBTYPE_SQUARE : SUBTYPE_CIRCLE;
	}

	@Override
	protected String getSubtypeName()
	{
		switch (subtype)
		{
			case SUBTYPE_SQUARE:
				return "Square";
			case SUBTYPE_CIRCLE:
				return "Circle";
			case SUBTYPE_POLYGON:
				return "Polygon";
			default:
				return "PolyLine";
		}
	}
}
