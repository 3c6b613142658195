package com.quanetro.dxtg.ptg.pdf;

/**
 * Error state left by the last open: nonStandardSecurityHandler is set when a document is
 * encrypted with a security handler other than the standard password one.
 */
public class PDFError
{
	public static boolean nonStandardSecurityHandler;
}
