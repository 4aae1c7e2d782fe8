/*
 * Starts an OutOfMemoryThread, so the large allocation happens off the caller's thread.
 */
package talvatra;

public class OutOfMemoryAction extends Action2 {

  @Override
  protected void perform() {
    OutOfMemoryThread mem = new OutOfMemoryThread(this);
    mem.start();
  }
}
