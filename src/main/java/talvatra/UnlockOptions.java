/*
 * Options for unlocking after a commit: a set of ChangeFilter entries plus keep-locks and
 * break-locks flags. copyFrom replaces the target's entries with a new set holding
 * ChangeFilter.copyOf of each source filter. getEntries returns a read-only view, or null when no
 * set was given; setEntries stores its own copy of the set.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UnlockOptions {
  public static void copyFrom(final UnlockOptions source, final UnlockOptions target) {
    target.entries = new HashSet<ChangeFilter>();
    for (Object o : source.getEntries()) {
      ChangeFilter spec = (ChangeFilter) o;
      target.entries.add(ChangeFilter.copyOf(spec));
    }
    target.keepLocks = source.keepLocks;
    target.breakLocks = source.breakLocks;
  }

  private Set entries;
  private boolean keepLocks;
  private boolean breakLocks;

  public Set getEntries() {
    return entries != null ? Collections.unmodifiableSet(entries) : null;
  }

  public void setEntries(final Set set) {
    entries = set != null ? new HashSet<ChangeFilter>(set) : null;
  }

  public boolean getKeepLocks() {
    return keepLocks;
  }

  public void setKeepLocks(final boolean anotherFlag) {
    keepLocks = anotherFlag;
  }

  public boolean getBreakLocks() {
    return breakLocks;
  }

  public void setBreakLocks(final boolean anotherFlag) {
    breakLocks = anotherFlag;
  }
}
