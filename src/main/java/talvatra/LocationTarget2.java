/*
 * Pairs a repository URL with a repository target so that both can be written to and read back
 * from configuration through Visitable. Both fields are null when the object is built by empty().
 */
package talvatra;

public class LocationTarget2 implements Visitable {
  public static LocationTarget2 empty() {
    return new LocationTarget2();
  }

  public static LocationTarget2 of(final RepoUrl target, final RepositoryTarget location) {
    return new LocationTarget2(target, location);
  }

  private RepositoryTarget location;
  private RepoUrl target;

  private LocationTarget2() {
  }

  private LocationTarget2(final RepoUrl t, final RepositoryTarget lc) {
    target = t;
    location = lc;
  }

  public RepositoryTarget getLocation() {
    return location;
  }

  public RepoUrl getTarget() {
    return target;
  }

  @Override
  public void accept(final ConfigWriter writer) {
    // A null writer is rejected with an IllegalArgumentException naming argument index 0.
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The keys "target" and "location" must match the keys read in accept(ConfigReader).
    SvnPropertyValues.setValue(writer, "target", target);
    SvnPropertyValues.setRevisionValue(writer, "location", location);
  }

  @Override
  public void accept(final ConfigReader reader) throws ConfigException {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Each field is overwritten by the reader's result, and its current value is passed in as the
    // third argument.
    target = SvnPropertyValues.getValue(reader, "target", target);
    location = SvnPropertyValues.getRevisionValue(reader, "location", location);
  }
}
