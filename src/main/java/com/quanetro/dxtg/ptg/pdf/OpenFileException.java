package com.quanetro.dxtg.ptg.pdf;

/**
 * The file cannot be opened.
 */
public class OpenFileException extends Exception
{
	public OpenFileException(String message)
	{
		super(message);
	}
}
