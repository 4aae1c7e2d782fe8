/*
 * Named thread whose whole work is the file monitor's event loop, processEvents.
 */
package talvatra;

class NotifierThread extends NamedThread {

  final FileMonitor monitor;
  
  NotifierThread(FileMonitor monitor, String name) {
    super(name);
    this.monitor = monitor;
  }

  @Override
  protected void execute() {
    monitor.processEvents();
  }
}
