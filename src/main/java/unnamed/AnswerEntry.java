/*
 * Holds one entry's text, metadata, counters and options, and answers two questions about them:
 * whether count stays under a limit set by level, and whether some option carries a given label.
 */
package unnamed;

public class AnswerEntry
{

    public AnswerEntry()
    {
    }

    private boolean isEmptyText(String s)
    {
        return RegistrationHandler.isEmptyOrZero(s);
    }

    /**
     * Above level 10 the limit is level * 1.2, so level 20 fails from count 24; otherwise it is
     * level + 9, so level 5 fails from count 14.
     */
    public boolean isPassing()
    {
        boolean flag = true;
        if(level > 10)
        {
            if(count >= (level) + (level * 0.2))
                flag = false;
        }else
        {
            if(count >= level + 9){
                flag = false;
            }
        }
        return flag;
    }

    public boolean hasOption(String s)
    {
        boolean flag = false;
        for(int i = 0; i < options.length; i++)
            if(options[i].label.equals(s))
            {
                flag = true;
                break;
            }
            else
            if(isEmptyText(s) && options[i].label.equals("null"))
            {
                flag = true;
                break;
            }

        return flag;
    }

    public String text;
    public String hint;
    public String category;
    public String source;
    public int level;
    public int count;
    public int weight;
    public StringFlagPair options[];
}
