package talvatra;

public final class MergeLastSource implements Visitable {
  public static MergeLastSource create() {
    return new MergeLastSource();
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
  }
}
