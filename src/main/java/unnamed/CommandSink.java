/*
 * Abstract target for commands: a subclass must implement six handlers, each taking an item paired
 * with a listener, logger or callback, and three resolvers that each map one string to another; no
 * behaviour is shared here.
 */
package unnamed;

public abstract class CommandSink
{

    public CommandSink()
    {
    }

    public abstract void handleRecord(int i, LabelSource labelsource, ActivationListener activationlistener);

    public abstract void handleStyle(LabelSource labelsource, DeleteResultListener errorlistener2);

    public abstract void handleFrame(TimeSpan timespan, ErrorLogger errorlogger);

    public abstract void handleNamedObject(String s, ErrorListener errorlistener);

    public abstract void handleNamedValue(String s, LogSink logsink);

    public abstract void handleNode(Selectable selectable, FilterState filterstate, RowComparator rowcomparator, FolderListCallback errorcallback3);

    public abstract String resolveLink(String s);

    public abstract String resolveAlias(String s);

    public abstract String resolvePath(String s);
}
