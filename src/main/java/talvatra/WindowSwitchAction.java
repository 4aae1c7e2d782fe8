/*
 * Toggleable menu action that brings a given window to the front. It is shown checked when shadow
 * is true and indented by two spaces when nested. If the window is already disposed, it logs an
 * error and flushes the window registry instead of activating it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class WindowSwitchAction
    extends Action2
{
    private final ActionSource frame;

    private WindowSwitchAction( @NotNull ActionSource clientFrame, boolean shadow, boolean nested )
    {
        super();
        frame = clientFrame;
        final String title = clientFrame.getTitle();
        setTitle( nested ? "  " + title : title );
        // The tooltip uses the title without the indent.
        setToolTip( "Switch to the window with the title '" + title + '\'' + '.' );
        setEnabled( true );
        setToggleable( true );
        setSelected( shadow );
    }

    @Override
    protected void execute()
    {
        if ( frame.isDisposed() )
        {
            WindowMenuManager.log.error( "Frame is not visible any more: " + frame );
            frame.getWindowRegistry().flush();
        }
        else
        {
            frame.activate();
        }
    }

    WindowSwitchAction( ActionSource clientFrame, boolean shadow, boolean nested, WindowSwitchListener switchListener )
    {
        this( clientFrame, shadow, nested );
    }
}
