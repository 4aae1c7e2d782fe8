/*
 * Runs ShellStatusWriter's keep-alive loop as a Runnable for a worker thread.
 */
package talvatra;

final class WriterRunnable implements Runnable {
  final ShellStatusWriter owner;

  WriterRunnable(ShellStatusWriter owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.sendKeepAlives();
  }
}
