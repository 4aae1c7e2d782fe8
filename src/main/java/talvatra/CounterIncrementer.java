/*
 * A Runnable that adds one to element zero of a shared int array each time it runs.
 */
package talvatra;

class CounterIncrementer
  implements Runnable
{
  final int[] counter;
  final DeadlockDetector owner;

  CounterIncrementer(DeadlockDetector owner, int[] counter)
  {
    this.owner = owner;
    this.counter = counter;
  }

  @Override
  public synchronized void run() {
    this.counter[0] += 1;
  }
}
