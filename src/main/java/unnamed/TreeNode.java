/*
 * Selectable node for a folder-like entry of a VirtualSdCardProvider. It stores the provider,
 * path, name, parent, readOnly flag and depth given at construction and answers the Selectable
 * queries from them. isSelected returns the readOnly flag, isEditable always returns false, and
 * isSaved always returns true.
 */
package unnamed;

import java.util.Vector;

class TreeNode implements Selectable
{
	private VirtualSdCardProvider provider = null;
	private Selectable parent = null;
	private boolean readOnly = false;
	private int depth = 0;
	private String name = null;
	private String path = null;

	/**
	 * Package-visible and null until assigned from outside this class.
	 */
	Vector children = null;
	SortedItemList cache = null;

	public TreeNode(VirtualSdCardProvider provider, String path, String name, Selectable parent, boolean readOnly, int depth)
	{
		this.readOnly = readOnly;
		this.depth = depth;
		this.provider = provider;
		this.parent = parent;
		this.path = path;
		this.name = name;
	}

	@Override
	public boolean isSelected()
	{
		return readOnly;
	}

	public Selectable getParent()
	{
		return parent;
	}

	@Override
	public boolean isEditable()
	{
		return false;
	}

	@Override
	public boolean isSaved()
	{
		return true;
	}

	@Override
	public String getTitle()
	{
		return name;
	}

	@Override
	public String getPath()
	{
		return path;
	}
}
