/*
 * Callback2 adapter that, when invoked, makes the handler's activity close with its result.
 */
package unnamed;

class ActionForwarder implements Callback2
{
    final RegistrationResultHandler owner;

    ActionForwarder(RegistrationResultHandler handler)
    {
        owner = handler;
    }

    public void invoke()
    {
        owner.activity.closeWithResult();
    }
}
