/*
 * Timer behind the debug tool bar button. On each tick it sets the button action's image to the
 * current refreshing animation frame; ActionBarManager starts it with a 50 ms interval.
 */
package talvatra;

import org.eclipse.swt.widgets.Widget;

import com.miratra.app.gui.WidgetTimer;

class SpinningToolbarTimer extends WidgetTimer
{

    final Action2 customAction;

    final ActionBarManager manager;

    SpinningToolbarTimer(
            final ActionBarManager manager,
            final int millis,
            final boolean restartable,
            final Widget widget,
            final Action2 customAction)
    {
        super(millis, restartable, widget);
        this.manager = manager;
        this.customAction = customAction;
    }

    protected void run()
    {
        this.customAction.setImage(Icons3.getCurrentRefreshing13Frame());
    }

}
