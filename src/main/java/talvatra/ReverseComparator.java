/*
 * Wraps a comparator and inverts its order; the constructor is private, so instances come only
 * from reverse.
 */
package talvatra;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public class ReverseComparator implements Comparator {
  private final Comparator delegate;

  public static Comparator reverse(Comparator comparator) {
    return new ReverseComparator(comparator);
  }

  private ReverseComparator(@NotNull Comparator delegate) {
    this.delegate = delegate;
  }

  /**
   * Negating the delegate's result swaps less-than and greater-than and leaves equality as zero.
   */
  public int compare(Object o1, Object o2) {
    return -delegate.compare(o1, o2);
  }
}
