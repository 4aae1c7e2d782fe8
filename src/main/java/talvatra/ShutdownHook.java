/*
 * Shutdown hook that holds the monitor's readLock while blocking further restarts and stopping the
 * helper process.
 */
package talvatra;

class ShutdownHook extends AbstractShutdownHook {
  final NativeFileMonitor owner;
  
  ShutdownHook(NativeFileMonitor owner) {
    this.owner = owner;
  }

  @Override
  protected void runHook() {
    synchronized (owner.readLock) {
      owner.shutdown = true;
      owner.stopProcess();
    }
  }
}
