/*
 * Callback interface: clear, select an id, or dispatch an AnswerEntry under an id.
 */
package unnamed;

public interface TextSink {
    public abstract void clear();

    public abstract void select(int id);

    public abstract void dispatch(int id, AnswerEntry entry);
}
