package talvatra;

import com.miratra.app.gui.SwtThreads;

class DeferredRun implements Runnable {
  final BuildConfig task;
  final CallbackAdapter owner;

  DeferredRun(CallbackAdapter debounced, BuildConfig buildRun) {
    owner = debounced;
    task = buildRun;
  }

  /**
   * On the SWT thread the run is re-queued to the notifier; off that thread the task is submitted
   * and executed.
   */
  @Override
  public void run() {
    if (SwtThreads.isSwtThread()) {
      owner.notifier.enqueue(this);
    } else {
      owner.parent.executor.submit(task);
      owner.parent.executor.execute(false, owner.policy.getOptions(), owner.executor, new RunCallback(this, owner.parent.context), null);
    }
  }
}
