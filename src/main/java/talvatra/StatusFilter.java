/*
 * Two predicates: one tests a revision against a date, the other tests commit details.
 */
package talvatra;

import java.util.Date;

public interface StatusFilter {  
  boolean matchesDate(String revision, Date now);
  boolean matches(String changes, String reason, int commitNumber, ProgressMonitor monitor);
}
