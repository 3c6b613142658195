package com.quanetro.dxtg.ptg.pdf;

/**
 * The file is not a readable PDF.
 */
public class DamagedException extends Exception
{
	public DamagedException(String message)
	{
		super(message);
	}
}
