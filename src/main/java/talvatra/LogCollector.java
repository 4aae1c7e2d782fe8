/*
 * Keeps each top-level log tree reported by AbstractLogTreeBuilder in report order and exposes
 * them as a read-only list.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogCollector extends AbstractLogTreeBuilder {

  public LogCollector(RepoUrl root) {
    super(root);
  }

  @Override
  protected void onEntry(LogEntry3 entry) {
    // Guards against the same entry object being reported twice in a row.
    Log2.assertTrue(entries.isEmpty() || entries.get(entries.size() - 1) != entry);
    entries.add(entry);
  }

  public List getEntries() {
    return Collections.unmodifiableList(entries);
  }

  private final List entries = new ArrayList();
}
