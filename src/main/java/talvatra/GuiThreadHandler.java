/*
 * Passes each delivered path to the change context's navigateTo on the SWT thread through runSync;
 * ComparePreviewTask delivers null when it finishes.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

final class GuiThreadHandler implements ResultConsumer {
  private final ChangeContext target;

  public GuiThreadHandler(ChangeContext target) {
    this.target = target;
  }

  @Override
  public void deliver(final RepositoryPath path) {
    SwtThreads.runSync(() -> target.navigateTo(path));
  }
}
