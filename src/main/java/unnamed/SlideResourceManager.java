package unnamed;

public abstract class SlideResourceManager
{

    private static SlideResourceManager instance = null;

	/**
	 * created on the first call and cached afterwards
	 */
	public static SlideResourceManager getInstance() {
		if (SlideResourceManager.instance == null) {
			SlideResourceManager.instance = createInstance();
		}
		return SlideResourceManager.instance;
	}

	/**
	 * tries three implementation class names in turn and keeps the first that loads and
	 * instantiates
	 */
	private static SlideResourceManager createInstance()
    {
        SlideResourceManager resourcemanager;

        try
        {
            resourcemanager = (SlideResourceManager)Class.forName("com.quanetro.dxtg.sstg.control.blackberry.BlackBerryResourceManager").newInstance();
        }
        catch(Exception exception)
        {
            try 
            {
				resourcemanager = (SlideResourceManager)Class.forName("unnamed.ResourceStringProvider").newInstance();
            }
            catch(Exception exception1) 
            {
            	try
				{
					resourcemanager = (SlideResourceManager)Class.forName("com.quanetro.dxtg.sstg.PUBResourceManager").newInstance();
				}
				catch(Exception exception2)
				{
					// when all three fail, the exception wrapped is the one from the second
					// attempt
					throw new LocalizedException(exception1);
				}
            }

        }
        return resourcemanager;
    }

    public SlideResourceManager()
    {
    }

    public abstract String getString(int i);

    public abstract void logError(int i, String s, String s1);

    public abstract String getLabel(int i);

    public abstract IntArrayHolder getIconPixels(int i);

    /**
     * index 0 maps to ids 1 and 0, index 1 to 3 and 2, any other to 0 and 0; twoId's string is
     * passed first, so index 1 calls logError(0, getLabel(2), getLabel(3))
     */
    public void showButtons(int index)
    {
        byte oneId, twoId;
        switch (index)
        {
        default:
            oneId = 0;
            twoId = 0;
            break;

        case 0:
            oneId = 1;
            twoId = 0;
            break;

        case 1:
            oneId = 3;
            twoId = 2;
            break;
        }
        this.logError(0, this.getLabel(twoId), this.getLabel(oneId));
    }
}
