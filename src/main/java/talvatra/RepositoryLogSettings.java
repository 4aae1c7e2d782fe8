package talvatra;

public final class RepositoryLogSettings implements Visitable {
  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
  }
}
