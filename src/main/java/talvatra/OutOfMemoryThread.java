/*
 * Background thread that allocates a 100,000,000-byte array and then sleeps three seconds before
 * it ends.
 */
package talvatra;

class OutOfMemoryThread extends NamedThread {

  final OutOfMemoryAction owner;

  OutOfMemoryThread(OutOfMemoryAction owner) {
    this.owner = owner;
  }

  @Override
  protected void execute() {
    byte[] buffer = new byte[100000000];
    ThreadUtils.sleepSeconds(3.0);
  }

}
