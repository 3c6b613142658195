package com.quanetro.dxtg.ptg.pdf;

/**
 * The document is encrypted and the password is missing or wrong.
 */
public class EncryptedException extends Exception
{
	public EncryptedException(String message)
	{
		super(message);
	}
}
