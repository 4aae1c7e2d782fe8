/*
 * Read-only access to a raw map that is keyed by repository URL and holds property maps.
 */
package talvatra;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ItemPropsMap {

  private final Map entries;

  public ItemPropsMap(Map entries) {
    this.entries = entries;
  }

  public Set getKeys() {
    // Wraps the live key set, so callers cannot change it through this view, but later changes to
    // the backing map still show through.
    return Collections.unmodifiableSet(entries.keySet());
  }

  public PropertyMap getPropsFor(@NotNull RepoUrl url) {
    // Casts the stored value and returns null when the URL has no entry.
    return (PropertyMap) entries.get(url);
  }

  @Override
  public String toString() {
    return entries != null ? entries.toString() : "null";
  }
}
