/*
 * Timer that, on each tick, sets the status bar's refresh label to the current frame of the
 * refreshing animation.
 */
package talvatra;

import org.eclipse.swt.widgets.Widget;

import com.miratra.app.gui.WidgetTimer;

class RefreshDelayedTask extends WidgetTimer
{

    final StatusBar statusBar;

    RefreshDelayedTask(
            final StatusBar statusBar,
            final int millis,
            final boolean restartable,
            final Widget widget)
    {
        super(millis, restartable, widget);
        this.statusBar = statusBar;
    }

    protected void run()
    {
        this.statusBar.refreshLabel.setImage(Icons3.getCurrentRefreshing13Frame());
    }

}
