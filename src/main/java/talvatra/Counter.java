/*
 * Holds an int that starts at a given value and rises by one on each increment call.
 */
package talvatra;

public final class Counter {
  private int value;

  public Counter(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public void increment() {
    value++;
  }

}
