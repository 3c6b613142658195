/*
 * A TimeSpan entry for a file under a VirtualSdCardProvider, holding its tree node, a path key and
 * a title label. It always reports itself as editable and not saved. Its start and end times are
 * whatever offsets the setters stored, -1 until set.
 */
package unnamed;

class LocalFileItem
	implements TimeSpan
{

	private VirtualSdCardProvider owner = null;
	private TreeNode node = null;
	private String label = null;
	private String key = null;
	private long startOffset = -1L;
	private long endOffset = -1L;


	/**
	 * s becomes the path returned by getPath and s1 the title returned by getTitle.
	 */
	public LocalFileItem( VirtualSdCardProvider virtualsdcardprovider, String s, String s1, TreeNode fileentry )
	{
		owner = null;
		node = null;
		label = null;
		key = null;
		startOffset = -1L;
		endOffset = -1L;
		owner = virtualsdcardprovider;
		node = fileentry;
		key = s;
		label = s1;
	}

	@Override
	public long getStartTime()
	{
		return startOffset;
	}

	public void setStartOffset( long l )
	{
		startOffset = l;
	}

	@Override
	public long getEndTime()
	{
		return endOffset;
	}

	public void setEndOffset( long l )
	{
		endOffset = l;
	}

	public TreeNode getNode()
	{
		return node;
	}

	@Override
	public boolean isEditable()
	{
		return true;
	}

	@Override
	public boolean isSaved()
	{
		return false;
	}

	@Override
	public String getTitle()
	{
		return label;
	}

	@Override
	public String getPath()
	{
		return key;
	}
}
