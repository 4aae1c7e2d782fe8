/*
 * Orders Thread objects by name using Comparators.compare; arguments that are not threads fail the
 * cast.
 */
package talvatra;

import java.util.Comparator;

final class ThreadNameComparator
  implements Comparator
{
  public int compareNames(Thread t1, Thread t2)
  {
    return Comparators.compare(t1.getName(), t2.getName());
  }

  @Override
  public int compare(Object object1, Object object2)
  {
    return compareNames((Thread)object1, (Thread)object2);
  }
}
