/*
 * Repeats System.gc every 0.1 seconds until a weakly held object is cleared, showing that a
 * collection ran.
 */
package talvatra;

import java.lang.ref.WeakReference;

public class GcAction extends Action2 {

  @Override
  protected void perform() {
    WeakReference ref = new WeakReference(new Object());

    for(; ref.get() != null; ThreadUtils.sleepSeconds(0.1)) {
      System.gc();
    }

  }
}
