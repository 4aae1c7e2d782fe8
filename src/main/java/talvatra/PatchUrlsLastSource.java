package talvatra;

public final class PatchUrlsLastSource implements Visitable {
  public static PatchUrlsLastSource create() {
    return new PatchUrlsLastSource();
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
  }
}
