/*
 * Timer job that, on each tick, advances the refreshing animation by putting the current animation
 * frame into the owning panel's status bar.
 */
package talvatra;

import com.miratra.app.gui.WidgetTimer;
import org.eclipse.swt.widgets.Widget;

class RefreshAnimationJob extends WidgetTimer {

  final RefreshingPanel owner;

  RefreshAnimationJob(RefreshingPanel panel, int interval, boolean repeat, Widget widget) {
    super(interval, repeat, widget);
    owner = panel;
  }

  @Override
  protected void run() {
    owner.statusBar.applyImage(Icons3.getCurrentRefreshing13Frame());
  }

}
