package com.quanetro.dxtg.ptg.pdf;

/**
 * What a link or an outline entry does: go to a place in the document (GOTO) or open a URI
 * (URI).
 */
public abstract class LinkAction
{
	public static final int GOTO = 1;
	public static final int URI = 4;

	public abstract int getKind();
}
