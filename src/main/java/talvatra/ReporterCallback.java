package talvatra;

import org.apache.subversion.javahl.ISVNReporter;
import org.jetbrains.annotations.NotNull;

/**
 * A callback to let an ISVNReporter do something.
 */
public interface ReporterCallback {

  /**
   * Called with the reporter to drive; never null.
   */
  void report(@NotNull ISVNReporter reporter);

}
