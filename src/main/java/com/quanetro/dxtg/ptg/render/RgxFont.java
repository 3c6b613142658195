package com.quanetro.dxtg.ptg.render;

import com.quanetro.dxtg.ptg.java.font.EdgeSet;

/**
 * A built-in font: per-character x offsets and baselines, the glyph outlines, and the slant of
 * its oblique or italic style (0 for upright).
 */
public class RgxFont
{
	public short[] xOffsets;
	public short[] baselines;
	public EdgeSet edgeSet;
	public int slant;

	public RgxFont(short[] xOffsets, short[] baselines, EdgeSet edgeSet, int slant)
	{
		this.xOffsets = xOffsets;
		this.baselines = baselines;
		this.edgeSet = edgeSet;
		this.slant = slant;
	}
}
