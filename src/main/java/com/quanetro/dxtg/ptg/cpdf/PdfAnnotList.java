package com.quanetro.dxtg.ptg.cpdf;

import com.quanetro.dxtg.ptg.pdf.CpdfRender;

/**
 * The annotations of a document open in a CpdfRender, and whether any has changed since the
 * document was read.
 */
public class PdfAnnotList
{
	private final CpdfRender pdfRender;
	private boolean modified;

	public PdfAnnotList(CpdfRender pdfRender)
	{
		this.pdfRender = pdfRender;
	}

	public CpdfRender getPdfRender()
	{
		return pdfRender;
	}

	public void markAnnotsModified()
	{
		modified = true;
	}
}
