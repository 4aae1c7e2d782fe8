/*
 * Throttled task that refreshes the owning panel and then stores the panel's selected setting
 * value as the entered pattern.
 */
package talvatra;

import com.miratra.app.gui.UiExecutor;

class ApplyFilterAction extends ThrottledTask {
  final BasePanel owner;

  ApplyFilterAction(BasePanel owner, int i, boolean b, UiExecutor executor) {
    super(i, b, executor);

    this.owner = owner;
  }

  @Override
  protected void doRun() {
    owner.refresh(true);
    // The context may be absent, and the refresh still happens without it.
    if (null != owner.context) {
      owner.context.setEnteredPattern(owner.setting.getSelectedValue());
    }
  }
}
