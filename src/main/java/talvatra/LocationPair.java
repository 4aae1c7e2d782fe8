/*
 * Mutable from/to pair of repository URLs kept in the location history, written and read under the
 * keys fromLoc and toLoc.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class LocationPair implements Visitable {
  private RepoUrl from;
  private RepoUrl to;

  public static LocationPair of(final @NotNull RepoUrl from, final RepoUrl to) {
    final LocationPair pair = new LocationPair();
    pair.from = from;
    pair.to = to;
    return pair;
  }

  /**
   * Both ends are null until accept(ConfigReader) fills them.
   */
  public static LocationPair empty() {
    return new LocationPair();
  }

  private LocationPair() {
  }

  public RepoUrl getFrom() {
    return from;
  }

  public RepoUrl getTo() {
    return to;
  }

  @Override
  public void accept(final @NotNull ConfigWriter writer) {
    SvnPropertyValues.setValue(writer, "fromLoc", from);
    SvnPropertyValues.setValue(writer, "toLoc", to);
  }

  @Override
  public void accept(final @NotNull ConfigReader reader) throws ConfigException {
    // The current value is passed along with each key as the fallback, so on an empty pair a
    // missing key leaves that end null.
    from = SvnPropertyValues.getValue(reader, "fromLoc", from);
    to = SvnPropertyValues.getValue(reader, "toLoc", to);
  }
}
