/*
 * Orders Thread objects by name through Comparators.compare; the raw compare casts each argument
 * to Thread.
 */
package talvatra;

import java.util.Comparator;

   class ThreadNameComparator2 implements Comparator
{
  final ThreadDumper owner;

  ThreadNameComparator2(ThreadDumper owner) {
      this.owner = owner;
    }

    public int compareNames( Thread o1, Thread o2 ) {
      return Comparators.compare(o1.getName(), o2.getName());
    }

    @Override
    public int compare( Object o1, Object o2 ) {
      return this.compareNames((Thread)o1, (Thread)o2);
    }
  }
