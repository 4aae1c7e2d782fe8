/*
 * Event payload that carries a revision number, which may be null, and a map of properties.
 */
package talvatra;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PropertiesEvent extends EventPayload {
  private final Long revision;
  private final Map properties;
  public PropertiesEvent(Long revision, Map properties) {
    this.revision = revision;
    // A null map is replaced by an immutable empty map, so getProperties never returns null.
    this.properties = properties != null ? properties : Collections.emptyMap();
  }

  public Long getRevision() {
    return revision;
  }

  @NotNull
  public Map getProperties() {
    return this.properties;
  }
}
