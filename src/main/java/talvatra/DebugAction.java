/*
 * Action behind the debug tool bar button; performing it does nothing.
 */
package talvatra;

class DebugAction extends Action2
{

    final ActionBarManager manager;

    DebugAction(final ActionBarManager manager)
    {
        this.manager = manager;
    }

    protected void perform()
    {
    }

}
