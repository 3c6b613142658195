package com.quanetro.dxtg.ptg.pdf;

public class LinkURI extends LinkAction
{
	private final String uri;

	public LinkURI(String uri)
	{
		this.uri = uri;
	}

	@Override
	public int getKind()
	{
		return URI;
	}

	public String getURI()
	{
		return uri;
	}
}
