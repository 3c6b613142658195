/*
 * Option holder whose fields are mostly public and set directly. The two colour setters write into
 * fixed three-element arrays. The label and hint arrays are kept by reference, not copied.
 */
package unnamed;

public class SortOptions
{
	public String prefix = null;
	public String suffix = null;
	public int[] rgb = new int[3];
	public int[] rgbAlt = new int[3];
	public boolean visible = false;
	public boolean enabled = false;
	public boolean checked = false;
	/**
	 * Null until the matching setter runs.
	 */
	private String[] labels;
	private String[] hints;

	public SortOptions()
	{
		// Replaces the null field initializers, so prefix and suffix are never null after
		// construction.
		prefix = "";
		suffix = "";

	}

	public void setRgb(int r, int g, int b)
	{
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
	}

	public void setLabels(String[] list)
	{
		labels = list;
	}

	public String[] getLabels()
	{
		return labels;
	}


	public void setRgbAlt(int r, int g, int b)
	{
		rgbAlt[0] = r;
		rgbAlt[1] = g;
		rgbAlt[2] = b;
	}

	public void setHints(String[] list)
	{
		hints = list;
	}


	public String[] getHints()
	{
		return hints;
	}
}
