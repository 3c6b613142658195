package com.quanetro.dxtg.ptg.pdf;

/**
 * The document has no usable catalog or page tree.
 */
public class BadCatalogException extends Exception
{
	public BadCatalogException(String message)
	{
		super(message);
	}
}
