/*
 * Holds one old/new pair of repository URLs, made either filled through create or empty for a
 * ConfigReader to fill, and writes or reads both under the keys "from" and "to".
 */
package talvatra;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FromToPair implements Visitable {

  @NotNull
  public static FromToPair create(@NotNull RepoUrl from, @NotNull RepoUrl to) {
    FromToPair pair = new FromToPair();
    pair.from = from;
    pair.to = to;
    return pair;
  }

  /**
   * Both URLs stay null until accept(reader) fills them, so getters on this instance may return
   * null.
   */
  @Contract(value = "-> new", pure = true)
  @NotNull
  public static FromToPair createEmpty() {
    return new FromToPair();
  }

  @Nullable private RepoUrl from;
  @Nullable private RepoUrl to;

  private FromToPair() {
  }

  @Nullable
  public RepoUrl getFrom() {
    return from;
  }

  @Nullable
  public RepoUrl getTo() {
    return to;
  }

  @Override
  public void accept(@NotNull ConfigWriter writer) {
    SvnPropertyValues.setValue(writer, "from", from);
    SvnPropertyValues.setValue(writer, "to", to);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    from = SvnPropertyValues.getValue(reader, "from", from);
    to = SvnPropertyValues.getValue(reader, "to", to);
  }
}
