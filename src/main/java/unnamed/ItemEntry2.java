package unnamed;

/**
 * always a file entry, never a directory; both offsets stay -1 until their setters run
 */
class ItemEntry2
	implements TimeSpan
{

	private VirtualSdCardProvider owner = null;
	private FileNode node = null;
	private String label = null;
	private String key = null;
	private long startOffset = -1L;
	private long endOffset = -1L;


	/**
	 * note the order: s becomes the key and s1 the label
	 */
	public ItemEntry2( VirtualSdCardProvider virtualsdcardprovider, String s, String s1, FileNode fileentry )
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

	/**
	 * the time span is the stored start offset, -1 when unset
	 */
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

	public FileNode getNode()
	{
		return node;
	}

	@Override
	public boolean isFile()
	{
		return true;
	}

	@Override
	public boolean isDirectory()
	{
		return false;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public String getKey()
	{
		return key;
	}
}
