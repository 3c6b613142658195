package com.quanetro.dxtg.ptg.blocker;

/**
 * A block of a page, such as an image: its bounds in page coordinates and in reading-view
 * coordinates.
 */
public class BlockObj
{
	public int xBegin;
	public int yBegin;
	public int xEnd;
	public int yEnd;
	public int reflowXBegin;
	public int reflowYBegin;
	public int reflowXEnd;
	public int reflowYEnd;
}
