package unnamed;

/**
 * Platform specific resources of the control.
 */
public abstract class SheetResourceManager
{
    private static SheetResourceManager instance;

    /**
     * Get an instance of the resource manager. The returned instance depends on the platform.
     */
    public static SheetResourceManager getInstance()
    {
        // Created on first call and reused afterwards.
        if (instance == null)
        {
            instance = createDefault();
        }
        return instance;
    }

    private static SheetResourceManager createDefault()
    {
        SheetResourceManager result;
        try
        {
            // Tries the BlackBerry class first and falls back to the Android StringResources, both
            // loaded by name through reflection. If both fail, InitializationException wraps the
            // second failure.
            result = (SheetResourceManager) Class.forName("com.quanetro.dxtg.stg.control.blackberry.BlackBerryResourceManager").newInstance();
        }
        catch (Exception e)
        {
            try
            {
                result = (SheetResourceManager) Class.forName("unnamed.StringResources").newInstance();

            }
            catch (Exception e1)
            {
                throw new InitializationException(e1);
            }
        }
        return result;
    }

    public abstract String getString2(int id);

    public abstract void setDialogText(int type, String title, String msg);

    public abstract String getLabel(int id);

    /**
     * Shows the dialog for the given message id with its caption and text strings.
     */
    public void showDialog(int id)
    {
        // Defaults: title 3, message 0, type 2. Cases override only what differs. Example: id 9
        // gives setDialogText(2, getString2(19), getString2(20)). Ids 0 and 24 keep title 3.
        int titleId = 3;
        int messageId = 0;
        int type = 2;
        switch (id)
        {
            case 0:
                messageId = 4;
                break;
            case 1:
                messageId = 6;
                titleId = 5;
                break;
            case 2:
                messageId = 7;
                titleId = 5;
                break;
            case 3:
                titleId = 8;
                messageId = 9;
                break;
            case 4:
                titleId = 8;
                messageId = 10;
                break;
            case 5:
                titleId = 11;
                messageId = 12;
                break;
            case 6:
                titleId = 13;
                messageId = 14;
                type = 0;
                break;
            case 7:
                titleId = 15;
                messageId = 16;
                break;
            case 8:
                titleId = 17;
                messageId = 18;
                break;
            case 9:
                messageId = 20;
                titleId = 19;
                break;
            case 10:
                messageId = 21;
                titleId = 19;
                break;
            case 11:
                messageId = 22;
                titleId = 19;
                break;
            case 12:
                messageId = 23;
                titleId = 19;
                break;
            case 13:
                messageId = 24;
                titleId = 19;
                break;
            case 14:
                messageId = 25;
                titleId = 19;
                break;
            case 15:
                messageId = 26;
                titleId = 19;
                break;
            case 16:
                titleId = 27;
                messageId = 28;
                type = 0;
                break;
            case 17:
                titleId = 29;
                messageId = 30;
                type = 0;
                break;
            case 18:
                titleId = 31;
                messageId = 32;
                type = 0;
                break;
            case 19:
                titleId = 33;
                messageId = 34;
                break;
            case 20:
                titleId = 35;
                messageId = 36;
                break;
            case 21:
                titleId = 37;
                messageId = 38;
                type = 0;
                break;
            case 22:
                titleId = 39;
                messageId = 40;
                break;
            case 23:
                titleId = 41;
                messageId = 42;
                break;
            case 24:
                messageId = 46;
                break;
            default:
                // Unknown ids use type 0 with title 0 and message 0.
                type = 0;
                titleId = 0;
                break;
        }
        setDialogText(type, getString2(titleId), getString2(messageId));
    }
}
